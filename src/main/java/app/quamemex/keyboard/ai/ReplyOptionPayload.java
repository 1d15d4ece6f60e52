/*
 * Holds one reply option built from decoded elements. The constructor checks the presence mask: it
 * throws when "text" is absent and stores null for an absent rationale.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class ReplyOptionPayload {
    public static final ReplyOptionPayload$Companion Companion = new ReplyOptionPayload$Companion();
    public final String text;
    public final String rationale;

    // "text" (bit 0) is required; "rationale" (bit 1) defaults to null.
    public ReplyOptionPayload(String text, String rationale, int seenMask) {
        if (1 != (seenMask & 1)) {
            // The mask is compared with the required mask 1, and the descriptor's element names
            // are used to report which required elements are missing.
            PluginExceptionsKt.throwMissingFieldException(seenMask, 1, ReplyOptionPayload$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.text = text;
        if ((seenMask & 2) == 0) {
            this.rationale = null;
            return;
        }
        this.rationale = rationale;
    }
}
