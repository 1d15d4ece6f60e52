package app.quamemex.keyboard.product.ai;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Plain-text clipboard access for the keyboard AI. */
public interface KeyboardAiClipboardPort {
    String readPlainText();

    /**
     * Observing is optional. The default does nothing, so an implementation may support reads
     * only.
     */
    default void startObservingPlainText(Function1<? super String, Unit> onChanged) {
    }

    default void stopObservingPlainText() {
    }
}
