/*
 * Holds one required text string, built by the deserializer from a bit mask of the elements it
 * read; a mask without bit 0 makes construction throw.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class RewritePayload {

    public static final RewritePayload$Companion Companion = new RewritePayload$Companion();
    public final String text;

    public RewritePayload(int seen, String text) {
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, RewritePayload$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.text = text;
    }
}
