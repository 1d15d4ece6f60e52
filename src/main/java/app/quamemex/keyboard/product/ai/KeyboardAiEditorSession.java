/*
 * Value type pairing an editor generation with the privacy flags of its field. Two sessions are
 * equal only when both fields match, and hashing follows the same two fields, so sessions work as
 * map or set keys.
 */
package app.quamemex.keyboard.product.ai;

/** One editor generation together with its input privacy flags. */
public final class KeyboardAiEditorSession {
    public final long generation;

    public final KeyboardAiPrivacy privacy;

    public KeyboardAiEditorSession(long generation, KeyboardAiPrivacy privacy) {
        this.generation = generation;
        this.privacy = privacy;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyboardAiEditorSession)) {
            return false;
        }
        KeyboardAiEditorSession other = (KeyboardAiEditorSession) o;
        return generation == other.generation && privacy.equals(other.privacy);
    }

    @Override
    public final int hashCode() {
        // For example, generation 2 with a privacy hash of 5 gives 2*31+5 = 67.
        return Long.hashCode(generation) * 31 + privacy.hashCode();
    }

    @Override
    public final String toString() {
        return "KeyboardAiEditorSession(generation=" + generation + ", privacy=" + privacy + ")";
    }
}
