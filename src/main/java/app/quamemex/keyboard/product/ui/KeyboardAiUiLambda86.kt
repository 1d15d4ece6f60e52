/*
 * Applies one captured State value to a Compose graphics layer or draw scope, and classId picks
 * the branch. Branches 0, 3 and 5 to 8 scale both axes by the value. Branch 2 and the fallback set
 * alpha, and branch 4 combines alpha with a vertical slide. Branch 1 fills the whole draw area
 * with a color. The state is read on every call, so each invocation uses the current value.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope

// Several lambdas share this class; classId selects which one runs.
class KeyboardAiUiLambda86(val state: State<*>, val classId: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val target = arg
        // Any classId outside 0 to 8 takes the else branch. A target or state value of the wrong
        // type throws ClassCastException.
        when (classId) {
            0 -> {
                target as GraphicsLayerScope
                val scale = (state.value as Number).toFloat()
                target.scaleX = scale
                target.scaleY = scale
            }
            1 -> {
                target as DrawScope
                val targetColor = state.value as Color
                // Color.Unspecified means nothing is drawn, and the area is left uncovered.
                if (targetColor != Color.Unspecified) {
                    target.drawRect(targetColor)
                }
            }
            2 -> {
                target as GraphicsLayerScope
                val alpha = (state.value as Number).toFloat()
                target.alpha = alpha
            }
            3 -> {
                target as GraphicsLayerScope
                val scale = (state.value as Number).toFloat()
                target.scaleX = scale
                target.scaleY = scale
            }
            4 -> {
                target as GraphicsLayerScope
                target.alpha = (state.value as Number).toFloat()
                // The layer fades in while sliding up. At value 0.5 with density 2, offsetPx is 56
                // and translationY is 28 px. At value 1 the offset is zero, and at value 0 the
                // layer sits the full 28 dp below.
                val remaining = 1f - (state.value as Number).toFloat()
                val density = target.density
                val offsetPx = 28 * density
                target.translationY = offsetPx * remaining
            }
            5 -> {
                target as GraphicsLayerScope
                val scale = (state.value as Number).toFloat()
                target.scaleX = scale
                target.scaleY = scale
            }
            6 -> {
                target as GraphicsLayerScope
                val scale = (state.value as Number).toFloat()
                target.scaleX = scale
                target.scaleY = scale
            }
            7 -> {
                target as GraphicsLayerScope
                val scale = (state.value as Number).toFloat()
                target.scaleX = scale
                target.scaleY = scale
            }
            8 -> {
                target as GraphicsLayerScope
                val scale = (state.value as Number).toFloat()
                target.scaleX = scale
                target.scaleY = scale
            }
            else -> {
                target as GraphicsLayerScope
                target.alpha = (state.value as Number).toFloat()
            }
        }
        return Unit
    }
}
