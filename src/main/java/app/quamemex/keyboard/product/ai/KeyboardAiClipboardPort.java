package app.quamemex.keyboard.product.ai;

/** Plain-text clipboard access for the keyboard AI. */
public interface KeyboardAiClipboardPort {
    String readPlainText();

    /**
     * Observing is optional. The default does nothing, so an implementation may support reads
     * only.
     */
    default void startObservingPlainText(KeyboardAiController$$ExternalSyntheticLambda4 onChanged) {
    }

    default void stopObservingPlainText() {
    }
}
