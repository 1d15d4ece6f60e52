/*
 * Returns the single shared V2OneText serializer instance to callers.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class V2OneText$Companion {
    public final KSerializer<V2OneText> serializer() {
        return V2OneText$$serializer.INSTANCE;
    }
}
