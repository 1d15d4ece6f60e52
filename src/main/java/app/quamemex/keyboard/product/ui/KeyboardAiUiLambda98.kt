/*
 * Holds one Boolean for two lambdas chosen by classId: a graphics layer alpha setter and a
 * disposable effect body.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.GraphicsLayerScope

// Several lambdas share this class; classId selects which one runs.
class KeyboardAiUiLambda98(val flag: Boolean, val classId: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val target = arg
        when (classId) {
            0 -> {
                target as GraphicsLayerScope
                target.alpha = if (flag) 1f else 0.5f
                return Unit
            }
            else -> {
                target as DisposableEffectScope
                // Any classId other than 0 lands here and returns a new
                // KeyboardAiRewriteBarDisposable built from flag.
                return KeyboardAiRewriteBarDisposable(flag)
            }
        }
    }
}
