/*
 * Immutable pair of a KeyboardSurfaceKind and an optional KeyboardAiPanel; the one-argument
 * constructor leaves panel null and the two-argument one sets both.
 */
package app.quamemex.keyboard.product.ui;

import app.quamemex.keyboard.product.ai.KeyboardAiPanel;

public final class KeyboardSurface {
    public final KeyboardSurfaceKind kind;
    public final KeyboardAiPanel panel;

    public KeyboardSurface(KeyboardSurfaceKind keyboardSurfaceKind) {
        this.kind = keyboardSurfaceKind;
        this.panel = null;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyboardSurface)) {
            return false;
        }
        KeyboardSurface keyboardSurface = (KeyboardSurface) other;
        // panel is compared by reference, so two surfaces whose panels are distinct but equal
        // objects are not equal.
        return this.kind == keyboardSurface.kind && this.panel == keyboardSurface.panel;
    }

    public final int hashCode() {
        int hashCode = this.kind.hashCode() * 31;
        KeyboardAiPanel keyboardAiPanel = this.panel;
        // A null panel adds 0, so new KeyboardSurface(k) hashes to k.hashCode() * 31; kind must be
        // non-null.
        return hashCode + (keyboardAiPanel == null ? 0 : keyboardAiPanel.hashCode());
    }

    public final String toString() {
        return "KeyboardSurface(kind=" + this.kind + ", panel=" + this.panel + ")";
    }

    public KeyboardSurface(KeyboardSurfaceKind keyboardSurfaceKind, KeyboardAiPanel keyboardAiPanel) {
        this.kind = keyboardSurfaceKind;
        this.panel = keyboardAiPanel;
    }
}
