/*
 * Holds one required status string, decoded by V2Done$$serializer; the constructor checks the
 * decoded mask.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class V2Done {
    public static final V2Done$Companion Companion = new V2Done$Companion();
    public final String status;

    // seenFields: bit n is set when element n was decoded
    public V2Done(int seenFields, String status) {
        // Example: seenFields 0, from input with no status, gives 0 & 1 = 0, so the missing-field
        // exception is thrown.
        if (1 == (seenFields & 1)) {
            this.status = status;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, V2Done$$serializer.INSTANCE.getDescriptor());
            // Ends this branch as far as Java is concerned, so the final field needs no assignment
            // here; if the call returned, a NullPointerException would follow.
            throw null;
        }
    }
}
