/*
 * Replays the captured color, dot color, value and defaults into GeneratingText. The force
 * argument is unused; changed or 1 marks the call as forced instead.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Restart callback that recomposes GeneratingText with the captured arguments. */
class KeyboardAiUiLambda50(
    val color: Long,
    val dotColor: Long,
    val value: Int,
    val changed: Int,
    val defaults: Int,
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, force: Int) {
        GeneratingText(color, dotColor, value, composer, updateChangedFlags(changed or 1), defaults)
    }
}
