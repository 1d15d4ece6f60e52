/*
 * Value holding where a hint is drawn: an Offset packed into a long and whether it sits below its
 * target. Equality and text go through the Offset helpers.
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.ui.geometry.Offset;

public final class HintPlacement {
  /**
   * Packed Offset bits; decode only through Offset helpers, not as a plain number.
   */
  public final long offset;
  public final boolean belowTarget;

  public HintPlacement(long offset, boolean belowTarget) {
    this.offset = offset;
    this.belowTarget = belowTarget;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof HintPlacement)) return false;
    HintPlacement thatCasted = (HintPlacement) other;
    // Compares through equals_impl0, not a raw long comparison; hashCode still hashes the raw
    // bits.
    if (!Offset.equals_impl0(this.offset, thatCasted.offset)) return false;
    return this.belowTarget == thatCasted.belowTarget;
  }

  @Override
  public int hashCode() {
    int hash = Long.hashCode(this.offset);
    return 31 * hash + Boolean.hashCode(this.belowTarget);
  }

  @Override
  public String toString() {
    return "HintPlacement(offset=" + Offset.toString_impl(this.offset) + ", belowTarget=" + this.belowTarget + ")";
  }
}
