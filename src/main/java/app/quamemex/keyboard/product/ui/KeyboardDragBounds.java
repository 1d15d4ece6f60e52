/*
 * Pairs two float edges, top and bottom, as an immutable value with float-aware equality, hashing
 * and a text form; the constructor stores both as given without checking how they relate.
 */
package app.quamemex.keyboard.product.ui;

public final class KeyboardDragBounds {
    public final float bottomInWindow;
    public final float topInWindow;

    public KeyboardDragBounds(final float topInWindow, final float bottomInWindow) {
        this.topInWindow = topInWindow;
        this.bottomInWindow = bottomInWindow;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyboardDragBounds)) {
            return false;
        }
        final KeyboardDragBounds bounds = (KeyboardDragBounds) other;
        // Float.compare makes -0.0 and 0.0 unequal and NaN equal to itself, keeping equals
        // consistent with Float.hashCode below.
        return Float.compare(this.topInWindow, bounds.topInWindow) == 0
            && Float.compare(this.bottomInWindow, bounds.bottomInWindow) == 0;
    }

    @Override
    public int hashCode() {
        // Worked case: top 0.0 and bottom 0.0 hash to 0, while top -0.0 gives floatToIntBits
        // 0x80000000, which stays -2147483648 after multiplying by 31 and adding 0.
        int value = Float.hashCode(this.topInWindow);
        return 31 * value + Float.hashCode(this.bottomInWindow);
    }

    @Override
    public String toString() {
        return "KeyboardDragBounds(topInWindow=" + this.topInWindow
            + ", bottomInWindow=" + this.bottomInWindow + ')';
    }
}
