/*
 * Hands out the shared OpeningPayload serializer singleton from
 * OpeningPayload$$serializer.INSTANCE.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class OpeningPayload$Companion {
    public final KSerializer<OpeningPayload> serializer() {
        return OpeningPayload$$serializer.INSTANCE;
    }
}
