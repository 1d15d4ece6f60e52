/*
 * Returns the shared generated serializer for V2Result.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class V2Result$Companion {
    public final KSerializer<V2Result> serializer() {
        return V2Result$$serializer.INSTANCE;
    }
}
