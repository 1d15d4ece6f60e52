/*
 * Gives static access to the single TranslationPayload serializer instance, which all callers
 * share.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class TranslationPayload$Companion {
    public final KSerializer<TranslationPayload> serializer() {
        return TranslationPayload$$serializer.INSTANCE;
    }
}
