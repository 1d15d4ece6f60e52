/*
 * Color value that keeps a packed ARGB long and precomputes its alpha as a 0 to 1 float.
 */
package app.quamemex.keyboard.product.ui;

public final class ImeSemanticColor {
  public final long argb;
  public final float composeAlpha;

  public ImeSemanticColor(long argb) {
    this.argb = argb;
    // Takes bits 24 to 31 as alpha: 0x80FF0000 gives 128 / 255, about 0.502, and any value with no
    // alpha byte gives 0.
    this.composeAlpha = ((int) ((argb >> 24) & 255)) / 255.0f;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ImeSemanticColor)) return false;
    ImeSemanticColor thatCasted = (ImeSemanticColor) other;
    if (this.argb != thatCasted.argb) return false;
    // The alpha is derived from argb, so this check only agrees with the one above; Float.compare
    // also treats NaN and signed zeros consistently.
    return Float.compare(this.composeAlpha, thatCasted.composeAlpha) == 0;
  }

  @Override
  public int hashCode() {
    int hash = Long.hashCode(this.argb);
    return 31 * hash + Float.hashCode(this.composeAlpha);
  }

  @Override
  public String toString() {
    return "ImeSemanticColor(argb=" + this.argb + ", composeAlpha=" + this.composeAlpha + ")";
  }
}
