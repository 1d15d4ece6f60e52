package app.quamemex.keyboard.product.ai

import android.content.ClipboardManager
import android.content.Context

/** The keyboard AI's clipboard port over the system clipboard: plain text of the primary clip. */
internal class AndroidKeyboardAiClipboard(private val context: Context) : KeyboardAiClipboardPort {
    private val clipboard = context.getSystemService(ClipboardManager::class.java)
    private var listener: ClipboardManager.OnPrimaryClipChangedListener? = null

    override fun readPlainText(): String =
        clipboard?.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString().orEmpty()

    override fun startObservingPlainText(onChanged: (String) -> Unit) {
        stopObservingPlainText()
        listener = `AndroidKeyboardAiClipboard$$ExternalSyntheticLambda0`(onChanged, this)
            .also { clipboard?.addPrimaryClipChangedListener(it) }
    }

    override fun stopObservingPlainText() {
        listener?.let { clipboard?.removePrimaryClipChangedListener(it) }
        listener = null
    }
}
