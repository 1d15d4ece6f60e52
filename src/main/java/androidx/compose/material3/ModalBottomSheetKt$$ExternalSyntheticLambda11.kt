/*
 * When called as a completion handler, this runs the captured callback only if the captured sheet
 * state is no longer visible; it ignores the throwable, and both modes behave the same way.
 */
package androidx.compose.material3

class `ModalBottomSheetKt$$ExternalSyntheticLambda11`(state: SheetState, function: Function0<*>, i: Int) : (Throwable?) -> Unit {
    // Selects which of the merged lambda bodies runs.
    @JvmField
    val `$r8$classId`: Int = i

    @JvmField
    val `f$0`: SheetState = state

    @JvmField
    val `f$1`: Function0<*> = function

    override fun invoke(e: Throwable?) {
        when (`$r8$classId`) {
            0 -> {
                if (!`f$0`.isVisible) {
                    `f$1`.invoke()
                }
            }
            else -> {
                if (!`f$0`.isVisible) {
                    `f$1`.invoke()
                }
            }
        }
    }
}
