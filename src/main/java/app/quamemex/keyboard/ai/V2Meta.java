/*
 * Holds six required values built by V2Meta$$serializer from a mask of decoded elements, which the
 * constructor validates before any field is set.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class V2Meta {
    public static final V2Meta$Companion Companion = new V2Meta$Companion();
    public final String contentType;
    public final int heartbeatSeconds;
    public final String requestId;
    public final String schema;
    public final String useCase;
    public final int version;

    // seenFields: bit n is set when element n was decoded; all six are required
    public V2Meta(int seenFields, int version, String requestId, String useCase, String schema, String contentType, int heartbeatSeconds) {
        // 63 covers the six low bits, one per element; any cleared bit throws before a field is
        // assigned, such as mask 47, which lacks contentType's bit 16.
        if (63 != (seenFields & 63)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 63, V2Meta$$serializer.INSTANCE.getDescriptor());
            // Ends the branch as far as Java is concerned, so the final fields need no assignment
            // on this path.
            throw null;
        }
        this.version = version;
        this.requestId = requestId;
        this.useCase = useCase;
        this.schema = schema;
        this.contentType = contentType;
        this.heartbeatSeconds = heartbeatSeconds;
    }
}
