/*
 * Puts back the saved Compose new-context-menu flag when the effect that returned this result is
 * disposed.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.ComposeFoundationFlags
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.DisposableEffectResult

internal class KeyboardAiRewriteBarDisposable(
    private val previousContextMenuFlag: Boolean,
) : DisposableEffectResult {
    @OptIn(ExperimentalFoundationApi::class)
    override fun dispose() {
        ComposeFoundationFlags.isNewContextMenuEnabled = previousContextMenuFlag
    }
}
