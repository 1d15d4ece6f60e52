/*
 * Four surface kinds; this is the type of KeyboardSurface.kind.
 */
package app.quamemex.keyboard.product.ui;

public enum KeyboardSurfaceKind {
    KEYBOARD,
    PANEL,
    OPENING,
    RELATIONSHIP
}
