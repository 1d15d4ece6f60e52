/*
 * Holds captured arguments for four composable calls, Slider, TriStateCheckbox, PreferenceGroup
 * and SnyggChip, and replays the one chosen by classId with the composer from p1. f1 always holds
 * a Modifier, f2 a Boolean and f7 the changed flags, while f0 and f3 to f6 change type per branch.
 * Each constructor must therefore place arguments exactly where invoke reads them back.
 */
package androidx.compose.material3

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.state.ToggleableState
import dev.garroren.jetpref.datastore.ui.PreferenceUiKt
import dev.garroren.jetpref.datastore.ui.PreferenceUiScope
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlinx.serialization.json.JsonKt

// classId selects which of the merged composable restart lambdas runs.
class `SliderKt$$ExternalSyntheticLambda4` private constructor(val classId: Int, val f0: Any?, val f1: Modifier, val f2: Boolean, val f3: Any?, val f4: Any?, val f5: Any?, val f6: Any?, val f7: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?) {
        when(classId) {
            // Each branch ORs 1 into f7 before updateChangedFlags, so 0x30 becomes 0x31.
            0 -> Slider(f0 as SliderState, f1, f2, f3 as SliderColors, f4 as MutableInteractionSourceImpl, f5 as ComposableLambdaImpl, f6 as ComposableLambdaImpl, p1 as ComposerImpl, Updater.updateChangedFlags(f7 or 1))
            1 -> TriStateCheckbox(f0 as ToggleableState, f3 as Function0<*>, f4 as Stroke, f5 as Stroke, f1, f2, f6 as CheckboxColors, p1 as ComposerImpl, Updater.updateChangedFlags(f7 or 1))
            2 -> PreferenceUiKt.PreferenceGroup(f0 as PreferenceUiScope, f1, f2, f3 as String, f4 as Function3<*, *, *, *>, f5 as Function3<*, *, *, *>, f6 as Function3<*, *, *, *>, p1 as ComposerImpl, Updater.updateChangedFlags(f7 or 1))
            else -> JsonKt.SnyggChip(f0 as String, f3 as Map<*, *>, f1, f4 as Function0<*>, f2, f5 as ImageVector, f6 as String, p1 as ComposerImpl, Updater.updateChangedFlags(f7 or 1))
        }
    }

    /**
     * Stores onClick in f3 and the two strokes in f4 and f5, which is why branch 1 reads f3 second
     * when calling TriStateCheckbox.
     */
    constructor(state: ToggleableState, onClick: Function0<*>, icon: Stroke, indeterminateIcon: Stroke, modifier: Modifier, enabled: Boolean, colors: CheckboxColors, i: Int) : this(1, state, modifier, enabled, onClick, icon, indeterminateIcon, colors, i) {
    }

    /**
     * param9 becomes classId, so this constructor serves branches 0 and 2. The two Function3
     * parameters land in f5 and f6, which branch 0 casts to ComposableLambdaImpl.
     */
    constructor(param1: Any?, param2: Modifier, param3: Boolean, param4: Any?, param5: Any?, param6: Function3<*, *, *, *>, param7: Function3<*, *, *, *>, param8: Int, param9: Int) : this(param9, param1, param2, param3, param4, param5, param6, param7, param8) {
    }

    /**
     * Sends the two Strings to f0 and f6 and the Map to f3; the last branch reads the slots in the
     * reverse of this shuffle, restoring SnyggChip's parameter order.
     */
    constructor(param1: String, param2: Map<*, *>, param3: Modifier, param4: Function0<*>, param5: Boolean, param6: ImageVector, param7: String, param8: Int) : this(3, param1, param3, param5, param2, param4, param6, param7, param8) {
    }
}
