package app.quamemex.keyboard.product.ai;

import android.content.ClipboardManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Passes the clipboard's plain text to the observer whenever the primary clip changes.
 */
public final class AndroidKeyboardAiClipboard$$ExternalSyntheticLambda0 implements ClipboardManager.OnPrimaryClipChangedListener {
    public final /* synthetic */ Function1<? super String, Unit> f$0;
    public final /* synthetic */ AndroidKeyboardAiClipboard f$1;

    public /* synthetic */ AndroidKeyboardAiClipboard$$ExternalSyntheticLambda0(Function1<? super String, Unit> onChanged, AndroidKeyboardAiClipboard clipboard) {
        this.f$0 = onChanged;
        this.f$1 = clipboard;
    }

    @Override
    public final void onPrimaryClipChanged() {
        // The text is read fresh on every change and passed on as returned, with no filtering or
        // deduplication.
        String text = this.f$1.readPlainText();
        this.f$0.invoke(text);
    }
}
