/*
 * Returns the shared serializer that reads and writes ProviderErrorPayload values.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class ProviderErrorPayload$Companion {
    public final KSerializer<ProviderErrorPayload> serializer() {
        return ProviderErrorPayload$$serializer.INSTANCE;
    }
}
