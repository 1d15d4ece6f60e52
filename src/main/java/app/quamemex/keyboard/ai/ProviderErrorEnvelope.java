package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;

/**
 * Wrapper with one optional element, "error"; an absent key and an explicit null both leave error
 * null.
 */
@Serializable
public final class ProviderErrorEnvelope {
    public static final ProviderErrorEnvelope$Companion Companion = new ProviderErrorEnvelope$Companion();
    public final ProviderErrorPayload error;

    // Bit 0 of seenMask tells whether "error" was present; it defaults to null otherwise.
    public ProviderErrorEnvelope(int seenMask, ProviderErrorPayload error) {
        if ((seenMask & 1) == 0) {
            this.error = null;
            return;
        }
        this.error = error;
    }
}
