/*
 * Holds one streamed choice: its position, an optional delta and an optional finish reason,
 * decoded by its generated serializer.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;

@Serializable
public final class ChatChoice {
    public static final ChatChoice$Companion Companion = new ChatChoice$Companion();
    public final int index;
    public final ChatDelta delta;
    public final String finishReason;

    /**
     * Bits 1, 2 and 4 of seen say which values are real; any missing bit resets that field, so
     * seen 0 gives index 0 and nulls.
     */
    public ChatChoice(int seen, int index, ChatDelta delta, String finishReason) {
        boolean indexMissing = (seen & 1) == 0;
        if (indexMissing) {
            index = 0;
        }

        this.index = index;
        boolean deltaMissing = (seen & 2) == 0;
        if (deltaMissing) {
            this.delta = null;
        } else {
            this.delta = delta;
        }

        boolean finishReasonMissing = (seen & 4) == 0;
        if (finishReasonMissing) {
            this.finishReason = null;
        } else {
            this.finishReason = finishReason;
        }
    }
}
