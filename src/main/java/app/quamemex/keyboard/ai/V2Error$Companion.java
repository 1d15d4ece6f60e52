/*
 * Returns the single shared V2Error serializer instance to callers.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class V2Error$Companion {
    public final KSerializer<V2Error> serializer() {
        return V2Error$$serializer.INSTANCE;
    }
}
