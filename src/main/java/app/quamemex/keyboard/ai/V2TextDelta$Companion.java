/*
 * Returns the shared generated serializer instance for V2TextDelta.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class V2TextDelta$Companion {
    public final KSerializer<V2TextDelta> serializer() {
        return V2TextDelta$$serializer.INSTANCE;
    }
}
