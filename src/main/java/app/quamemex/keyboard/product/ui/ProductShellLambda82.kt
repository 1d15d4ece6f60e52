/*
 * Sets a graphics layer's vertical translation from three float states, which are read each time
 * the layer block runs.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope

class ProductShellLambda82(
    val headerHeight: ParcelableSnapshotMutableFloatState,
    val scrollOffset: ParcelableSnapshotMutableFloatState,
    val extraOffset: ParcelableSnapshotMutableFloatState,
    val variant: Int,
) : Function1<ReusableGraphicsLayerScope, Unit> {
    override fun invoke(graphicsLayer: ReusableGraphicsLayerScope) {
        // Both variants apply the same offset
        when (this.variant) {
            // With header height 120, scroll offset 30 and extra offset 10, the layer shifts down
            // by 90 pixels. Once scroll plus extra exceeds the header height, the value goes
            // negative and the layer moves up.
            0 -> graphicsLayer.translationY = this.headerHeight.floatValue - this.scrollOffset.floatValue - this.extraOffset.floatValue
            else -> graphicsLayer.translationY = this.headerHeight.floatValue - this.scrollOffset.floatValue - this.extraOffset.floatValue
        }
    }
}
