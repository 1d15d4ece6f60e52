/*
 * Returns OpeningOptionPayload$$serializer.INSTANCE, so every caller shares one serializer object.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class OpeningOptionPayload$Companion {
    public final KSerializer<OpeningOptionPayload> serializer() {
        return OpeningOptionPayload$$serializer.INSTANCE;
    }
}
