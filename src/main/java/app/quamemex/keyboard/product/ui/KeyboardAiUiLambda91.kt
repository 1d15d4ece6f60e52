/*
 * Wraps an action so that running it also sets a shared Boolean state, with classId choosing both
 * the value and the order of the two steps.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState

// Several lambdas share this class; classId selects which one runs.
class KeyboardAiUiLambda91(val action: () -> Unit, val state: MutableState<Boolean>, val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                state.value = true
                action()
            }
            1 -> {
                state.value = false
                action()
            }
            2 -> {
                state.value = false
                action()
            }
            else -> {
                // Here the action runs before the state is cleared, so the action still sees the
                // old value.
                action()
                state.value = false
            }
        }
    }
}
