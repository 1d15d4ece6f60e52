/*
 * Returns the single shared V2Meta serializer instance to callers.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class V2Meta$Companion {
    public final KSerializer<V2Meta> serializer() {
        return V2Meta$$serializer.INSTANCE;
    }
}
