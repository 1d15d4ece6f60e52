/*
 * Returns the single shared V2Heartbeat serializer instance to any caller.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class V2Heartbeat$Companion {
    public final KSerializer<V2Heartbeat> serializer() {
        return V2Heartbeat$$serializer.INSTANCE;
    }
}
