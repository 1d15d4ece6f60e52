/*
 * Gives access to the shared serializer that reads and writes GatewayWireRequest bodies.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class GatewayWireRequest$Companion {
    public final KSerializer<GatewayWireRequest> serializer() {
        return GatewayWireRequest$$serializer.INSTANCE;
    }
}
