/*
 * Two named skin choices; declaration order fixes each constant's ordinal.
 */
package app.quamemex.keyboard.product.ui;

public enum KeyboardAiSurfaceSkin {
    DEFAULT_KEYBOARD,
    AURORA
}
