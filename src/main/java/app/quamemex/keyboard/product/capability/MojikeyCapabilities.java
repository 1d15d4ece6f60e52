package app.quamemex.keyboard.product.capability;

import app.quamemex.keyboard.product.ai.KeyboardAiPanel;

/**
 * Build-time capability projection for the keyboard product.
 */
public final class MojikeyCapabilities {

  /** Panels at ordinals 2, 5 and 6 are not available in this build. */
  public static boolean permits(KeyboardAiPanel panel) {
    int ordinal = panel.ordinal();
    // Matched by ordinal, so reordering or inserting KeyboardAiPanel constants changes which
    // panels are blocked.
    return ordinal != 2 && ordinal != 5 && ordinal != 6;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // All instances are equal because the class holds no per-instance state.
    return other instanceof MojikeyCapabilities;
  }

  @Override
  public int hashCode() {
    // Hash of the four capability flags, all false.
    int result = Boolean.hashCode(false);
    // The result is constant: Boolean.hashCode(false) is 1237, and the four rounds give 38079808.
    result = 31 * result + Boolean.hashCode(false);
    result = 31 * result + Boolean.hashCode(false);
    result = 31 * result + Boolean.hashCode(false);
    return result;
  }

  @Override
  public String toString() {
    return "MojikeyCapabilities(localVoice=false, readTa=false, stickers=false, translate=false)";
  }
}
