/*
 * Returns the shared serializer that reads and writes ReplyOptionPayload values.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class ReplyOptionPayload$Companion {
    public final KSerializer<ReplyOptionPayload> serializer() {
        return ReplyOptionPayload$$serializer.INSTANCE;
    }
}
