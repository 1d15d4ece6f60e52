/*
 * Holds one streamed text fragment and requires the presence flag set by decoding.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class V2TextDelta {
    public static final V2TextDelta$Companion Companion = new V2TextDelta$Companion();
    public final String text;

    public V2TextDelta(int seen, String text) {
        // With bit 1 clear the text was never decoded, so a missing-field exception is thrown.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, V2TextDelta$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.text = text;
    }
}
