/*
 * Wraps one required text string, with one constructor for V2OneText$$serializer that checks a
 * decoded-element mask and one for direct use.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class V2OneText {
    public static final V2OneText$Companion Companion = new V2OneText$Companion();
    public final String text;

    // seenFields: bit n is set when element n was decoded
    public V2OneText(int seenFields, String text) {
        // Mask 1 keeps the decoded text, while mask 0 throws the missing-field exception.
        if (1 == (seenFields & 1)) {
            this.text = text;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, V2OneText$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    /**
     * For direct construction: there is no mask, but a null text fails at once in getClass() with
     * NullPointerException.
     */
    public V2OneText(String text) {
        text.getClass();
        this.text = text;
    }
}
