/*
 * Gives static access to the single RewritePayload serializer instance.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class RewritePayload$Companion {
    public final KSerializer<RewritePayload> serializer() {
        return RewritePayload$$serializer.INSTANCE;
    }
}
