/*
 * Pairs each AI output schema constant with the fixed string sent over the wire, exposed through
 * the public wireId field so callers never rely on constant names or order.
 */
package app.quamemex.keyboard.ai;

/** Wire identifiers of the AI output schemas. */
public enum AiOutputSchema {
    REPLY_V1("mojikey.reply.v1"),
    REPLY_V2("mojikey.reply.v2"),
    REWRITE_V1("mojikey.rewrite.v1"),
    REWRITE_BATCH_V1("mojikey.rewrite-batch.v1"),
    OPENING_V1("mojikey.opening.v1"),
    OPENING_V2("mojikey.opening.v2"),
    TRANSLATION_V1("mojikey.translation.v1"),
    SCREENSHOT_ANALYSIS_V1("mojikey.screenshot-analysis.v1");

    public final String wireId;

    AiOutputSchema(String wireId) {
        this.wireId = wireId;
    }
}
