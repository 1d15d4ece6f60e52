package app.quamemex.keyboard.ai;

/** AI use cases sent on the gateway wire. */
public enum AiUseCase {
    /**
     * Per the type note, these names are wire values, so renaming a constant changes what is sent.
     */
    REPLY,
    REWRITE,
    OPENING,
    TRANSLATE,
    SCREENSHOT_ANALYSIS;

    /** The schema a request of this use case asks for unless it names another. */
    public AiOutputSchema defaultOutputSchema() {
        switch (this) {
            case REPLY: return AiOutputSchema.REPLY_V1;
            case REWRITE: return AiOutputSchema.REWRITE_V1;
            case OPENING: return AiOutputSchema.OPENING_V1;
            case TRANSLATE: return AiOutputSchema.TRANSLATION_V1;
            default: return AiOutputSchema.SCREENSHOT_ANALYSIS_V1;
        }
    }
}
