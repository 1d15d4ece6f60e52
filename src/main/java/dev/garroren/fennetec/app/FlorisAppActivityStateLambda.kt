/*
 * Computes derived values from two mutable states, selected by classId: the start route class, a
 * keyboard row count, or an inset height in Dp.
 */
package dev.garroren.fennetec.app

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import dev.garroren.fennetec.ime.keyboard.ComputingEvaluator
import dev.garroren.fennetec.ime.text.keyboard.TextKeyboard
import dev.garroren.fennetec.ime.window.ImeInsets

class FlorisAppActivityStateLambda(
    private val first: MutableState<*>,
    private val second: MutableState<*>,
    private val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                return if (!(first.value as Boolean)) {
                    // A false first flag picks Setup whatever the second flag is, and only both
                    // flags true pick Shell.
                    Routes.Setup.Screen::class
                } else if (!(second.value as Boolean)) {
                    Routes.Product.KeyboardTrial::class
                } else {
                    Routes.Product.Shell::class
                }
            }
            1 -> {
                // For these keyboard modes the row count comes from the second evaluator
                val rowCount = when ((first.value as ComputingEvaluator).keyboard.mode.ordinal) {
                    1, 6, 3, 4,
                        -> ((second.value as ComputingEvaluator).keyboard as TextKeyboard).arrangement.size

                    else -> ((first.value as ComputingEvaluator).keyboard as TextKeyboard).arrangement.size
                }
                // An empty arrangement still yields 1 row. Both casts throw if the keyboard is not
                // a TextKeyboard.
                return rowCount.coerceAtLeast(1)
            }
            else -> {
                val rootBounds = (first.value as ImeInsets.Root).boundsDp
                val windowBounds = (second.value as ImeInsets.Window?)?.boundsDp
                return when {
                    // This is the root height minus the window height. For example, root 0..800
                    // and window 500..800 give 800 - 300 = 500 dp, and a null window gives 0 dp.
                    windowBounds != null -> rootBounds.bottom - rootBounds.top - (windowBounds.bottom - windowBounds.top)
                    else -> Dp(0f)
                }
            }
        }
    }
}
