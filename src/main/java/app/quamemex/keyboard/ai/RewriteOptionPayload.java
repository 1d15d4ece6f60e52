/*
 * Holds one rewrite option made of a style id and its text. The constructor accepts it only when
 * both presence bits are set.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class RewriteOptionPayload {
    public static final RewriteOptionPayload$Companion Companion = new RewriteOptionPayload$Companion();
    public final String styleId;
    public final String text;

    // Both "styleId" (bit 0) and "text" (bit 1) are required.
    public RewriteOptionPayload(String styleId, String text, int seenMask) {
        // Masking with 3 checks both bits together. For example, seenMask 2 gives 2, which is not
        // 3, so this throws.
        if (3 != (seenMask & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 3, RewriteOptionPayload$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.styleId = styleId;
        this.text = text;
    }
}
