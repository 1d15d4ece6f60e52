/*
 * Packs every argument of a ToolbarIconAction call so the call can be replayed later as a
 * composable lambda with the stored values.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

class KeyboardAiUiLambda88(
    val icon: ImageVector?,
    val iconRes: Int?,
    val labelRes: Int,
    val selected: Boolean,
    val enabled: Boolean,
    val highlighted: Boolean,
    val loading: Boolean,
    val metrics: KeyboardToolbarMetrics?,
    val size: Dp,
    val onClick: () -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The incoming changed argument is ignored. The stored changedFlags, with its lowest bit
        // forced on, go through updateChangedFlags, and defaultFlags pass through as stored.
        ToolbarIconAction(
            icon,
            iconRes,
            labelRes,
            selected,
            enabled,
            highlighted,
            loading,
            metrics,
            size,
            onClick,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultFlags
        )
    }
}
