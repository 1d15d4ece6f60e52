/*
 * Holds the arguments of a Scrim_KTwxG1Y call and replays that call with the supplied composer,
 * taking its flags from updateChangedFlags(1) instead of the passed changed value.
 */
package androidx.compose.material3

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

class `ModalBottomSheetKt$$ExternalSyntheticLambda17`(l: Long, function: Function0<*>, z: Boolean, z1: Boolean, i: Int) : (ComposerImpl, Int) -> Unit {
    @JvmField
    val `f$0`: Long = l

    @JvmField
    val `f$1`: Function0<*> = function

    @JvmField
    val `f$2`: Boolean = z

    @JvmField
    val `f$3`: Boolean = z1

    override fun invoke(impl: ComposerImpl, changed: Int) {
        val updateChangedFlags = Updater.updateChangedFlags(1)
        ModalBottomSheetKt.Scrim_KTwxG1Y(`f$0`, `f$1`, `f$2`, `f$3`, impl, updateChangedFlags)
    }
}
