/*
 * Three roles a mini keyboard preview key can carry.
 */
package app.quamemex.keyboard.product.ui;

public enum MiniKeyboardKeyRole {
    STANDARD,
    SECONDARY,
    PRIMARY
}
