package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class OpeningOptionPayload {
    public static final OpeningOptionPayload$Companion Companion = new OpeningOptionPayload$Companion();
    public final String text;

    /** Used by the generated serializer; [seenFields] has one bit per field that was read. */
    public OpeningOptionPayload(final int seenFields, final String text) {
        // text is the only required field (bit 1). If it was not read, the missing-field exception
        // is thrown.
        if (1 != (seenFields & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, OpeningOptionPayload$$serializer.INSTANCE.getDescriptor());
            // Not reached, because throwMissingFieldException always throws.
            throw null;
        }
        this.text = text;
    }
}
