/*
 * Defines the Idle state as a single shared instance whose equals accepts any object of this
 * class, with a fixed hash code and the text Idle.
 */
package app.quamemex.keyboard.product.voice;

public final class VoiceTypingState$Idle {
    public static final VoiceTypingState$Idle INSTANCE = new VoiceTypingState$Idle();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VoiceTypingState$Idle)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 596505370;
    }

    @Override
    public final String toString() {
        return "Idle";
    }
}
