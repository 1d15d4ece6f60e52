package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import org.fennetec.lib.compose.FlorisStepState

// classId picks which of the two state factories this lambda runs.
class ProductShellLambda10(
    private val flag: Boolean,
    private val classId: Int,
) : () -> Any? {
    /**
     * Any classId other than 0 builds a step state starting at 2 when flag is set, else 1.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> mutableStateOf(flag)
        else -> FlorisStepState(
            mutableIntStateOf(if (!flag) 1 else 2),
            mutableIntStateOf(-1),
        )
    }
}
