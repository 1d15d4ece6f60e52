package app.quamemex.keyboard.product.ai;

import android.content.ClipboardManager;

import coil3.ImageLoader$Builder;

/**
 * Passes the clipboard's plain text to the observer whenever the primary clip changes.
 */
public final class AndroidKeyboardAiClipboard$$ExternalSyntheticLambda0 implements ClipboardManager.OnPrimaryClipChangedListener {
    public final /* synthetic */ KeyboardAiController$$ExternalSyntheticLambda4 f$0;
    public final /* synthetic */ ImageLoader$Builder f$1;

    public /* synthetic */ AndroidKeyboardAiClipboard$$ExternalSyntheticLambda0(KeyboardAiController$$ExternalSyntheticLambda4 keyboardAiController$$ExternalSyntheticLambda4, ImageLoader$Builder imageLoader$Builder) {
        this.f$0 = keyboardAiController$$ExternalSyntheticLambda4;
        this.f$1 = imageLoader$Builder;
    }

    @Override
    public final void onPrimaryClipChanged() {
        // The text is read fresh on every change and passed on as returned, with no filtering or
        // deduplication.
        String text = this.f$1.readPlainText();
        this.f$0.invoke(text);
    }
}
