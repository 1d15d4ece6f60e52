/*
 * Returns the single shared V2Done serializer instance to callers.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class V2Done$Companion {
    public final KSerializer<V2Done> serializer() {
        return V2Done$$serializer.INSTANCE;
    }
}
