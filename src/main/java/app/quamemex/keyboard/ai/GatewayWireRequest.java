/*
 * Holds one request to the AI gateway as wire strings plus a stream flag and optional payload,
 * built either from decoded input or directly by callers.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class GatewayWireRequest {
    public static final GatewayWireRequest$Companion Companion = new GatewayWireRequest$Companion();
    public final String requestId;
    public final String useCase;
    public final String model;
    public final String promptTemplateVersion;
    public final String outputSchema;
    public final boolean stream;
    public final GatewayWirePayload payload;

    public GatewayWireRequest(int seen0, String requestId, String useCase, String model, String promptTemplateVersion, String outputSchema, boolean stream, GatewayWirePayload payload) {
        // The low five bits stand for the required strings; seen0 of 15 lacks outputSchema, fails
        // the 15 & 31 == 31 test and throws a missing-field exception.
        if (31 != (seen0 & 31)) {
            PluginExceptionsKt.throwMissingFieldException(seen0, 31, GatewayWireRequest$$serializer.INSTANCE.getDescriptor());
            throw null;
        }

        this.requestId = requestId;
        this.useCase = useCase;
        this.model = model;
        this.promptTemplateVersion = promptTemplateVersion;
        this.outputSchema = outputSchema;
        boolean streamMissing = (seen0 & 32) == 0;
        if (streamMissing) {
            stream = true;
        }

        this.stream = stream;
        boolean payloadMissing = (seen0 & 64) == 0;
        if (payloadMissing) {
            this.payload = null;
        } else {
            this.payload = payload;
        }

    }

    /**
     * Direct construction always streams; calling getClass on requestId and useCase throws
     * NullPointerException when either is null, while the other strings and payload are stored
     * unchecked.
     */
    public GatewayWireRequest(String requestId, String useCase, String model, String promptTemplateVersion, String outputSchema, GatewayWirePayload payload) {
        requestId.getClass();
        useCase.getClass();
        this.requestId = requestId;
        this.useCase = useCase;
        this.model = model;
        this.promptTemplateVersion = promptTemplateVersion;
        this.outputSchema = outputSchema;
        this.stream = true;
        this.payload = payload;
    }
}
