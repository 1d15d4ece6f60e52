/*
 * Gives ChatChoice users the single shared serializer instance for this type.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class ChatChoice$Companion {
    public final KSerializer<ChatChoice> serializer() {
        return ChatChoice$$serializer.INSTANCE;
    }
}
