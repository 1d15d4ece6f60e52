/*
 * Returns the single OneTextPayload serializer instance held in
 * OneTextPayload$$serializer.INSTANCE.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class OneTextPayload$Companion {
    public final KSerializer<OneTextPayload> serializer() {
        return OneTextPayload$$serializer.INSTANCE;
    }
}
