/*
 * Replays either the slider Thumb or FlorisHyperlinkText, chosen by classId, with the captured
 * arguments and the composer from p1. Both calls keep a Modifier in f1, a Boolean in f3 and a Long
 * in f4, and both OR 1 into the flags.
 */
package androidx.compose.material3

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import dev.garroren.fennetec.lib.compose.ValidationKt
import kotlin.jvm.functions.Function2

// classId selects which of the merged composable restart lambdas runs.
class `SliderKt$$ExternalSyntheticLambda5` private constructor(val classId: Int, val f0: Any?, val f1: Modifier, val f2: Any?, val f3: Boolean, val f4: Long, val f6: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?) {
        when(classId) {
            0 -> Thumb_9LiSoMs(f0 as MutableInteractionSourceImpl, f1, f2 as SliderColors, f3, f4, p1 as ComposerImpl, Updater.updateChangedFlags(f6 or 1))
            else -> ValidationKt.FlorisHyperlinkText_yrwZFoE(f0 as String, f2 as String, f1, f3, f4, p1 as ComposerImpl, Updater.updateChangedFlags(f6 or 1))
        }
    }

    constructor(param1: MutableInteractionSourceImpl, param2: Modifier, param3: SliderColors, param4: Boolean, param5: Long, param6: Int) : this(0, param1, param2, param3, param4, param5, param6) {
    }

    /**
     * The second String is stored in f2, after the Modifier, and branch 1 reads f0 and f2 back as
     * the two leading Strings, keeping their order.
     */
    constructor(param1: String, param2: String, param3: Modifier, param4: Boolean, param5: Long, param6: Int) : this(1, param1, param3, param2, param4, param5, param6) {
    }
}
