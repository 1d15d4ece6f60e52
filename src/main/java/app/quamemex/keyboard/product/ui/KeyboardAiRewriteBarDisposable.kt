package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.ComposeFoundationFlags
import androidx.compose.runtime.DisposableEffectResult

private class KeyboardAiRewriteBarDisposable(
    private val previousContextMenuFlag: Boolean,
) : DisposableEffectResult {
    /**
     * Puts back the flag value saved before the override.
     */
    override fun dispose() {
        ComposeFoundationFlags.isNewContextMenuEnabled = previousContextMenuFlag
    }
}
