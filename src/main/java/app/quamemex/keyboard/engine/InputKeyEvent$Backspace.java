/*
 * A singleton key event for backspace: every instance of this class equals every other, and the
 * hash is a fixed constant.
 */
package app.quamemex.keyboard.engine;

public final class InputKeyEvent$Backspace implements InputKeyEvent {
    public static final InputKeyEvent$Backspace INSTANCE = new InputKeyEvent$Backspace();

    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof InputKeyEvent$Backspace);
    }

    public final int hashCode() {
        return 535095375;
    }

    public final String toString() {
        return "Backspace";
    }
}
