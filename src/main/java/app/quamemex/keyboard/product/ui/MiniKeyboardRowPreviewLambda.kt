/*
 * Forwards the captured row, palette, style and key size to
 * ProductShellKt.MiniKeyboardRowPreview_BMayB_o, drawing into the composer that arrives as the
 * first argument of invoke.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

class MiniKeyboardRowPreviewLambda(
    @JvmField val row: MiniKeyboardRow,
    @JvmField val palette: MojikeyImeSemanticPalette,
    @JvmField val style: MiniKeyboardPreviewStyle,
    @JvmField val keyWidth: Float,
    @JvmField val keyHeight: Float,
    // Not used; the preview is re-invoked with fixed changed flags
    changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // The changed flags come from a fixed constant on every call; the incoming p2 is ignored,
        // so the row preview never gets caller-supplied skip information.
        val updateChangedFlags = Updater.updateChangedFlags(27649)
        ProductShellKt.MiniKeyboardRowPreview_BMayB_o(row, palette, style, keyWidth, keyHeight, composer,
                updateChangedFlags)
        return Unit
    }
}
