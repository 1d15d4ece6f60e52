/*
 * Holds composing text with a collapsed cursor, where selectionEnd always equals selectionStart
 * and must lie within the text. Empty is the zero-length composition, built with the cursor-at-end
 * bit set.
 */
package app.quamemex.keyboard.engine;

public final class InputComposition {
    /**
     * defaults 6 includes bit 2, so the cursor goes to the end of the empty text, position 0.
     */
    public static final InputComposition Empty = new InputComposition(0, 6, "");
    public final int selectionEnd;
    public final int selectionStart;
    public final String text;

    // Bit 2 of defaults places the cursor at the end of the text.
    public InputComposition(int selectionStart, int defaults, String text) {
        // For text "ab" with bit 2 set, selectionStart becomes 2 whatever value was passed.
        if ((defaults & 2) != 0) {
            selectionStart = text.length();
        }
        this.text = text;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionStart;
        int length = text.length();
        // Rejects a cursor below 0 or past the end, for example 3 for "ab".
        if (!(selectionStart >= 0 && selectionStart <= length)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(selectionStart <= this.text.length())) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof InputComposition) {
                InputComposition inputComposition = (InputComposition) obj;
                if (this.text.equals(inputComposition.text) && this.selectionStart == inputComposition.selectionStart && this.selectionEnd == inputComposition.selectionEnd) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds text, selectionStart and selectionEnd into the hash, the same three fields that
        // equals compares.
        return Integer.hashCode(this.selectionEnd) + (this.text.hashCode() * 31 + Integer.hashCode(this.selectionStart)) * 31;
    }

    public final String toString() {
        return "InputComposition(text=" + this.text + ", selectionStart=" + this.selectionStart + ", selectionEnd=" + this.selectionEnd + ")";
    }
}
