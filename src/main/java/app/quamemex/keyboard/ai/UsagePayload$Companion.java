/*
 * Gives static access to the single UsagePayload serializer instance.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class UsagePayload$Companion {
    public final KSerializer<UsagePayload> serializer() {
        return UsagePayload$$serializer.INSTANCE;
    }
}
