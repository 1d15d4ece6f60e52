/*
 * Carries an error code plus optional retry hints, built by V2Error$$serializer from a mask of
 * decoded elements.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class V2Error {
    public static final V2Error$Companion Companion = new V2Error$Companion();
    public final String code;
    public final boolean retryAllowed;
    public final Long retryAfterMs;

    // seenFields: bit n is set when element n was decoded; absent optional elements get defaults
    public V2Error(int seenFields, String code, boolean retryAllowed, Long retryAfterMs) {
        // Only "code" is required: any mask without bit 1 throws, whatever else was read.
        if (1 != (seenFields & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, V2Error$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.code = code;
        // Example: seenFields 5 (code and retryAfterMs present) has bit 2 clear, so retryAllowed
        // becomes false whatever the argument holds.
        if ((seenFields & 2) == 0) {
            this.retryAllowed = false;
        } else {
            this.retryAllowed = retryAllowed;
        }
        if ((seenFields & 4) == 0) {
            this.retryAfterMs = null;
        } else {
            this.retryAfterMs = retryAfterMs;
        }
    }
}
