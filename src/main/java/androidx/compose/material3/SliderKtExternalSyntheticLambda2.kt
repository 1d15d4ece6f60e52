/*
 * Re-invokes Slider with the values captured at construction, so that call can be restarted by
 * itself. invoke takes the composer from p1 and ignores p2.
 */
package androidx.compose.material3

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.ranges.ClosedFloatRange

class `SliderKt$$ExternalSyntheticLambda2`(val value: Float,
                                       val onValueChange: Function1<*, *>,
                                       val modifier: Modifier,
                                       val enabled: Boolean,
                                       val valueRange: ClosedFloatRange,
                                       val steps: Int,
                                       val onValueChangeFinished: Function0<*>,
                                       val colors: SliderColors,
                                       val interactionSource: MutableInteractionSourceImpl,
                                       val changed: Int) : Function2<Any?, Any?, Any?> {
    /**
     * changed is ORed with 1 before updateChangedFlags, so a captured 0x10 goes in as 0x11; the
     * stored flag word itself stays as it was.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        Slider(value, onValueChange, modifier, enabled, valueRange, steps,
                onValueChangeFinished, colors, interactionSource, p1 as ComposerImpl,
                Updater.updateChangedFlags(changed or 1))
    }
}
