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
    SCREENSHOT_ANALYSIS,
}
