/*
 * Three selectable app themes; ordinals follow declaration order, DEFAULT being zero.
 */
package app.quamemex.keyboard.product.ui;

public enum QuameMexAppTheme {
    DEFAULT,
    INK_LIME,
    BLUE_ORANGE
}
