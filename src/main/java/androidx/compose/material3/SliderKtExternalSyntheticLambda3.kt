/*
 * Re-invokes the Slider overload that takes thumb and track lambdas, passing eleven captured
 * arguments and two captured flag words. p1 supplies the composer and p2 is unused.
 */
package androidx.compose.material3

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.ranges.ClosedFloatRange

class `SliderKt$$ExternalSyntheticLambda3`(
        val value: Float,

        val onValueChange: Function1<*, *>,
        val modifier: Modifier,
        val enabled: Boolean,
        val onValueChangeFinished: Function0<*>,
        val colors: SliderColors,
        val interactionSource: MutableInteractionSourceImpl,
        val steps: Int,
        val thumb: ComposableLambdaImpl,
        val track: ComposableLambdaImpl,
        val valueRange: ClosedFloatRange,
        val changed: Int,
        val changed_1: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Only the first flag word gets 1 ORed in; changed_1 goes to updateChangedFlags as captured.
     * For example, changed = 4 and changed_1 = 0 enter as 5 and 0.
     */
    override operator fun invoke(p1: Any?, p2: Any?) {
        Slider(
                value, onValueChange, modifier, enabled,
                onValueChangeFinished, colors, interactionSource, steps, thumb, track, valueRange, p1 as ComposerImpl,
                Updater.updateChangedFlags(changed or 1), Updater.updateChangedFlags(changed_1)
        )
    }
}
