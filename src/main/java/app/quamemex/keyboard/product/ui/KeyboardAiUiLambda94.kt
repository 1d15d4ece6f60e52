/*
 * Packs every argument of a ReplyUtility call, including its size, modifier and click handler, so
 * the call can be replayed as a composable lambda.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

class KeyboardAiUiLambda94(
    val icon: ImageVector?,
    val label: String,
    val primary: Boolean,
    val secondary: Boolean,
    val enabled: Boolean,
    val highlighted: Boolean,
    val width: Dp,
    val height: Dp,
    val metrics: KeyboardReplyActionMetrics?,
    val modifier: Modifier,
    val onClick: () -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed value is ignored. The stored changedFlags, with the lowest bit
        // forced on, pass through updateChangedFlags, and defaultFlags are forwarded as stored.
        ReplyUtility(
            icon,
            label,
            primary,
            secondary,
            enabled,
            highlighted,
            width,
            height,
            metrics,
            modifier,
            onClick,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultFlags
        )
    }
}
