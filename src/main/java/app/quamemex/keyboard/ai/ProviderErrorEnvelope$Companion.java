/*
 * Returns the shared serializer that reads and writes ProviderErrorEnvelope values.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class ProviderErrorEnvelope$Companion {
    public final KSerializer<ProviderErrorEnvelope> serializer() {
        return ProviderErrorEnvelope$$serializer.INSTANCE;
    }
}
