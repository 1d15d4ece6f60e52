/*
 * Two no-argument callbacks that act on a sheet state through a coroutine scope. Mode 0 asks
 * confirmValueChange whether Hidden is allowed; if it is, it launches a coroutine and, once that
 * coroutine ends for any reason, runs f$2 if the sheet is no longer visible. Mode 1 branches on
 * the ordinal of the current value.
 */
package androidx.compose.material3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.JobKt

class `ModalBottomSheetKt$$ExternalSyntheticLambda5` private constructor(
    classId: Int,
    state: SheetState,
    scope: CoroutineScope,
    function: Function0<*>,
) : () -> Unit {
    // Selects which of the merged lambda bodies runs.
    @JvmField
    val `$r8$classId`: Int = classId

    @JvmField
    val `f$0`: SheetState = state

    @JvmField
    val `f$2`: Function0<*> = function

    @JvmField
    val `f$1`: CoroutineScope = scope

    /**
     * Argument order picks the mode: function before scope builds mode 1, and scope before
     * function builds mode 0.
     */
    constructor(state: SheetState, function: Function0<*>, scope: CoroutineScope) : this(1, state, scope, function)

    constructor(state: SheetState, scope: CoroutineScope, function: Function0<*>) : this(0, state, scope, function)

    override fun invoke() {
        when (`$r8$classId`) {
            0 -> {
                val state = `f$0`
                // If confirmValueChange returns false, nothing is launched and f$2 never runs.
                if (state.anchoredDraggableState.confirmValueChange.invoke(SheetValue.Hidden) as Boolean) {
                    val o = `ModalBottomSheetKt$ModalBottomSheet$5$1`(state, null, 3)
                    JobKt.`launch$default`(`f$1`, null, o, 3)
                        .invokeOnCompletion(`ModalBottomSheetKt$$ExternalSyntheticLambda11`(state, `f$2`, 1))
                }
            }
            else -> {
                val state = `f$0`
                // Ordinal 1 runs f$2 at once without launching anything, ordinal 2 launches the
                // coroutine with argument 4, and every other ordinal launches it with argument 5.
                val ordinal = (state.anchoredDraggableState.`currentValue$delegate`.value as SheetValue).ordinal
                if (ordinal != 1) {
                    val scope = `f$1`
                    if (ordinal != 2) {
                        JobKt.`launch$default`(scope, null, `ModalBottomSheetKt$ModalBottomSheet$5$1`(state, null, 5), 3)
                    } else {
                        JobKt.`launch$default`(scope, null, `ModalBottomSheetKt$ModalBottomSheet$5$1`(state, null, 4), 3)
                    }
                } else {
                    `f$2`.invoke()
                }
            }
        }
    }
}
