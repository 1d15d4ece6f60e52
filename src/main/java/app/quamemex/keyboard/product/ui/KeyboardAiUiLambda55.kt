/*
 * Replays the captured click handler, metrics, three boolean flags and content into
 * CompactComposerButton, passing the defaults mask unchanged.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags

/** Restart callback that recomposes CompactComposerButton with the captured arguments. */
class KeyboardAiUiLambda55(
    val onClick: Function0<Unit>,
    val responsiveMetrics: KeyboardComposerActionMetrics,
    val primary: Boolean,
    val enabled: Boolean,
    val highlighted: Boolean,
    val content: ComposableLambda,
    val changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {

    /**
     * The force argument is unused. ORing 1 into the captured changed flags sets the low force
     * bit, so the button body runs again instead of being skipped when no argument changed.
     */
    override fun invoke(composer: Composer, force: Int) {
        CompactComposerButton(
            onClick,
            responsiveMetrics,
            primary,
            enabled,
            highlighted,
            content,
            composer,
            updateChangedFlags(changed or 1),
            defaults,
        )
    }
}
