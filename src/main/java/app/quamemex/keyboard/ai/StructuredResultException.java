/*
 * Wraps a validation failure and keeps its schema and error code as fields; the message names the
 * schema's wireId and the code.
 */
package app.quamemex.keyboard.ai;

public final class StructuredResultException extends IllegalArgumentException {

    public final AiOutputSchema schema;
    public final String errorCode;

    public StructuredResultException(AiOutputSchema schema, String errorCode, IllegalArgumentException cause) {
        super("Invalid structured result for " + schema.wireId + ": " + errorCode, cause);
        this.schema = schema;
        this.errorCode = errorCode;
    }

}
