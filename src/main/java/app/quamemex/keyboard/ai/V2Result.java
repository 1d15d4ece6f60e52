/*
 * Holds one decoded result message: a required schema name, optional text, an optional JSON result
 * tree and a validated flag that defaults to false.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.json.JsonElement;

@Serializable
public final class V2Result {
    public static final V2Result$Companion Companion = new V2Result$Companion();
    public final String schema;
    public final String text;
    public final JsonElement result;
    public final boolean validated;

    // seen is a bit mask of the fields present in the decoded input; "schema" is required.
    public V2Result(int seen, String schema, String text, JsonElement result, boolean validated) {
        // With bit 1 clear, the library call throws a missing-field exception naming schema, so
        // the throw null after it is never reached.
        if (1 != (seen & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, V2Result$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.schema = schema;
        // Each optional field falls back to its default when its bit is absent; seen 1, for
        // example, gives null text, null result and validated false.
        if ((seen & 2) == 0) {
            this.text = null;
        } else {
            this.text = text;
        }
        if ((seen & 4) == 0) {
            this.result = null;
        } else {
            this.result = result;
        }
        if ((seen & 8) == 0) {
            this.validated = false;
        } else {
            this.validated = validated;
        }
    }
}
