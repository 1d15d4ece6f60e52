/*
 * A singleton key event for Space: any two instances are equal, and the hash is a fixed constant.
 */
package app.quamemex.keyboard.engine;

public final class InputKeyEvent$Space implements InputKeyEvent {
    public static final InputKeyEvent$Space INSTANCE = new InputKeyEvent$Space();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof InputKeyEvent$Space);
    }

    public final int hashCode() {
        return -1350869802;
    }

    public final String toString() {
        return "Space";
    }
}
