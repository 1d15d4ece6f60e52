package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

/**
 * Restarts [ToolbarItem_f8_ukHw] with the captured arguments.
 *
 * The changed flags passed on recomposition are a fixed value, so [changed] is not kept.
 */
class KeyboardAiUiLambda85(
    val content: Int,
    val isHighlighted: Boolean,
    val isEnabled: Boolean,
    val metrics: KeyboardToolbarMetrics,
    val title: ToolbarTitleArtwork,
    val isSelected: Boolean,
    val contentPadding: Float,
    val icon: Int?,
    val onClick: () -> Unit,
    changed: Int,
    val defaultFlags: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * p2 is ignored. Every restart passes the arguments captured when this lambda was built.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // The flags are a constant, so the captured changed value never reaches
        // ToolbarItem_f8_ukHw.
        val changedFlags = Updater.updateChangedFlags(196609)
        ToolbarItem_f8_ukHw(
            content,
            isHighlighted,
            isEnabled,
            metrics,
            title,
            isSelected,
            contentPadding,
            icon,
            onClick,
            composer,
            changedFlags,
            defaultFlags
        )
        return Unit
    }
}
