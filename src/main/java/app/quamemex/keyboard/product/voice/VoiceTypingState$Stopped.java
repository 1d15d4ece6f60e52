/*
 * Defines the Stopped state as a single shared instance whose equals accepts any object of this
 * class, with a fixed hash code and the text Stopped.
 */
package app.quamemex.keyboard.product.voice;

public final class VoiceTypingState$Stopped {
    public static final VoiceTypingState$Stopped INSTANCE = new VoiceTypingState$Stopped();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VoiceTypingState$Stopped)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1336815417;
    }

    @Override
    public final String toString() {
        return "Stopped";
    }
}
