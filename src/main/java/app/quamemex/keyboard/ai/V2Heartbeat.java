/*
 * Holds one required long "at", built by V2Heartbeat$$serializer; the constructor checks the
 * decoded-element mask.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class V2Heartbeat {
    public static final V2Heartbeat$Companion Companion = new V2Heartbeat$Companion();
    public final long at;

    // seenFields: bit n is set when element n was decoded
    public V2Heartbeat(long at, int seenFields) {
        // Example: mask 1 keeps the decoded long, while mask 0 throws the missing-field exception.
        if (1 == (seenFields & 1)) {
            this.at = at;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, V2Heartbeat$$serializer.INSTANCE.getDescriptor());
            // Ends the branch as far as Java is concerned, so the final field needs no assignment
            // on this path.
            throw null;
        }
    }
}
