/*
 * Returns the shared serializer that reads and writes RewriteBatchPayload values.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class RewriteBatchPayload$Companion {
    public final KSerializer<RewriteBatchPayload> serializer() {
        return RewriteBatchPayload$$serializer.INSTANCE;
    }
}
