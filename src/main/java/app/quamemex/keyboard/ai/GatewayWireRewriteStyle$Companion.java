/*
 * Returns the single shared serializer for GatewayWireRewriteStyle, the same object on every call.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class GatewayWireRewriteStyle$Companion {
    public final KSerializer<GatewayWireRewriteStyle> serializer() {
        return GatewayWireRewriteStyle$$serializer.INSTANCE;
    }
}
