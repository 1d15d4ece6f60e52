/*
 * Returns the shared GatewayWireTurn serializer singleton, the same instance on every call.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class GatewayWireTurn$Companion {
    public final KSerializer<GatewayWireTurn> serializer() {
        return GatewayWireTurn$$serializer.INSTANCE;
    }
}
