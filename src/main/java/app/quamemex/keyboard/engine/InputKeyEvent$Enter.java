/*
 * A singleton key event for Enter: any two instances are equal, and the hash is a fixed constant.
 */
package app.quamemex.keyboard.engine;

public final class InputKeyEvent$Enter implements InputKeyEvent {
    public static final InputKeyEvent$Enter INSTANCE = new InputKeyEvent$Enter();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof InputKeyEvent$Enter);
    }

    public final int hashCode() {
        return -1363840344;
    }

    public final String toString() {
        return "Enter";
    }
}
