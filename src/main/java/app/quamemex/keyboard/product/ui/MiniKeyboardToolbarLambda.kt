/*
 * Forwards the captured palette, style, width and height to
 * ProductShellKt.MiniKeyboardToolbar_T43hY1o, drawing into the composer that is passed as the
 * first argument.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

class MiniKeyboardToolbarLambda(
    @JvmField val palette: MojikeyImeSemanticPalette,
    @JvmField val style: MiniKeyboardPreviewStyle,
    @JvmField val width: Float,
    @JvmField val height: Float,
    // Not used; the toolbar is re-invoked with fixed changed flags
    changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // The flags are built from a constant on each call, and p2 is never read, so the caller's
        // change state does not reach the toolbar.
        val updateChangedFlags = Updater.updateChangedFlags(3457)
        ProductShellKt.MiniKeyboardToolbar_T43hY1o(palette, style, width, height, composer, updateChangedFlags)
        return Unit
    }
}
