/*
 * Clipboard port backed by an in-memory string: reads return whatever was last stored in text,
 * which is null until set. Starting observation only remembers the listener and stopping clears
 * it; nothing here calls it.
 */
package app.quamemex.keyboard.product.ui;

import app.quamemex.keyboard.product.ai.KeyboardAiClipboardPort;
import app.quamemex.keyboard.product.ai.KeyboardAiController$$ExternalSyntheticLambda4;

public final class TourClipboardPort implements KeyboardAiClipboardPort {
    /**
     * Volatile, so a value written on one thread is seen by reads on another.
     */
    public volatile String text;
    public KeyboardAiController$$ExternalSyntheticLambda4 listener;

    @Override // app.quamemex.keyboard.product.ai.KeyboardAiClipboardPort
    public final void startObservingPlainText(KeyboardAiController$$ExternalSyntheticLambda4 clipboardListener) {
        this.listener = clipboardListener;
    }

    @Override // app.quamemex.keyboard.product.ai.KeyboardAiClipboardPort
    public final void stopObservingPlainText() {
        this.listener = null;
    }

    @Override // app.quamemex.keyboard.product.ai.KeyboardAiClipboardPort
    public final String readPlainText() {
        return this.text;
    }
}
