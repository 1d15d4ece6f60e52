/*
 * Holds the token counts for prompt, completion and total, and each is required.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class UsagePayload {

    public static final UsagePayload$Companion Companion = new UsagePayload$Companion();
    public final int promptTokens;
    public final int completionTokens;
    public final int totalTokens;

    public UsagePayload(int seen, int promptTokens, int completionTokens, int totalTokens) {
        // A zero count is valid. Construction throws only when a bit in seen is unset, which means
        // that element was absent from the input.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, UsagePayload$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.promptTokens = promptTokens;
        this.completionTokens = completionTokens;
        this.totalTokens = totalTokens;
    }
}
