/*
 * Wraps an integer Compose state in a callable whose kind picks one action per call: reset to
 * zero, set to one, snapshot the value as a new string state, or increment.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableStateOf

/**
 * 计数状态的操作：按 [kind] 置零、置一、生成当前值的字符串状态或加一。
 */
internal class CounterAction(private val state: MutableIntState, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                state.intValue = 0
                Unit
            }
            1 -> {
                state.intValue = 1
                Unit
            }
            // Returns a fresh state holding the decimal text, such as "7" for 7, and later counter
            // changes never update it.
            2 -> mutableStateOf(state.intValue.toString())
            else -> {
                // Any kind besides 0, 1 and 2, negatives included, increments.
                state.intValue += 1
                Unit
            }
        }
    }
}
