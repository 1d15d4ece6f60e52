/*
 * Holds text with its source and target locale strings, and all three are required.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class TranslationPayload {

    public static final TranslationPayload$Companion Companion = new TranslationPayload$Companion();
    public final String text;
    public final String sourceLocale;
    public final String targetLocale;

    public TranslationPayload(int seen, String text, String sourceLocale, String targetLocale) {
        // seen must have bits 1, 2 and 4 set; otherwise the missing-field exception is raised with
        // the serializer's descriptor so that it can name the absent elements.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, TranslationPayload$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.text = text;
        this.sourceLocale = sourceLocale;
        this.targetLocale = targetLocale;
    }
}
