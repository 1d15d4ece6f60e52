/*
 * A singleton key event for Escape: any two instances are equal, and the hash is a fixed constant.
 */
package app.quamemex.keyboard.engine;

public final class InputKeyEvent$Escape implements InputKeyEvent {
    public static final InputKeyEvent$Escape INSTANCE = new InputKeyEvent$Escape();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof InputKeyEvent$Escape);
    }

    public final int hashCode() {
        return 674729649;
    }

    public final String toString() {
        return "Escape";
    }
}
