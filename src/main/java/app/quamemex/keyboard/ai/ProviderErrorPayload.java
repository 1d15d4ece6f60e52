package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;

/**
 * Holds an optional "code" string. An absent key and an explicit null both leave code null.
 */
@Serializable
public final class ProviderErrorPayload {
    public static final ProviderErrorPayload$Companion Companion = new ProviderErrorPayload$Companion();
    public final String code;

    // Bit 0 of seenMask tells whether "code" was present; it defaults to null otherwise.
    public ProviderErrorPayload(int seenMask, String code) {
        if ((seenMask & 1) == 0) {
            this.code = null;
            return;
        }
        this.code = code;
    }
}
