/*
 * Returns the shared serializer that reads and writes RewriteOptionPayload values.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class RewriteOptionPayload$Companion {
    public final KSerializer<RewriteOptionPayload> serializer() {
        return RewriteOptionPayload$$serializer.INSTANCE;
    }
}
