/*
 * Runs one of three single-argument bodies, chosen by the mode. The first fills a rect with the
 * captured color, the second feeds an animated offset into an item animation, and the third
 * applies a captured color and font size to an edit field. Every mode returns Unit.
 */
package androidx.compose.material3

import android.inputmethodservice.ExtractEditText
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import kotlin.io.CloseableKt
import org.fennetec.lib.snygg.SnyggSinglePropertySet
import org.fennetec.lib.snygg.value.SnyggSpSizeValue
import org.fennetec.lib.snygg.value.SnyggValue

class `ModalBottomSheetKt$$ExternalSyntheticLambda16`(i: Int, l: Long, o: Any?) : Function1<Any?, Any?> {
    // Selects which of the merged lambda bodies runs.
    @JvmField
    val `$r8$classId`: Int = i

    @JvmField
    val `f$0`: Long = l

    @JvmField
    val `f$1`: Any? = o

    /**
     * This constructor fixes mode 1, storing the offset in f$0 and the animation in f$1.
     */
    constructor(animation: LazyLayoutItemAnimation, l: Long) : this(1, l, animation)

    override fun invoke(o: Any?): Any? {
        val i = `$r8$classId`
        val l = `f$0`
        val unit = Unit
        val o1 = `f$1`
        when (i) {
            0 -> {
                val state = o1 as State<*>
                val scope = o as DrawScope
                // The state value is clamped to 0..1 before drawing, so 1.4 draws as 1.0 and -0.2
                // draws as 0.
                val coerceIn = (state.value as Number).toFloat().coerceIn(0.0f, 1.0f)
                DrawScope.`drawRect_n_J9OG0$default`(scope, `f$0`, 0L, 0L, coerceIn, 118)
                return unit
            }
            1 -> {
                val animation = o1 as LazyLayoutItemAnimation
                // The delta is the animated offset minus the captured base offset; an animated
                // (10, 5) against a base of (4, 5) gives (6, 0).
                val delta = IntOffset.minus_qkQi6aY(((o as Animatable<*, *>).value as IntOffset).packedValue, l)
                // Forces class initialization.
                val i1 = LazyLayoutItemAnimation.`$r8$clinit`
                animation.setPlacementDelta__gyyYBs(delta)
                // This is called only after the delta is stored, so the listener sees the updated
                // delta.
                animation.onLayerPropertyChanged.invoke()
                return unit
            }
            else -> {
                val set = o1 as SnyggSinglePropertySet
                val text = o as ExtractEditText
                text.background = null
                text.backgroundTintList = null
                text.foregroundTintList = null
                text.setTextColor(ColorKt.toArgb_8_81llA(l))
                // The hint uses the same color at 60 percent of its alpha; an opaque text color
                // gives the hint an alpha of 0.6.
                text.setHintTextColor(ColorKt.toArgb_8_81llA(Color.`copy_wmQWz5c$default`(Color.getAlpha_impl(l) * 0.6f, l)))
                val sp = CloseableKt.getSp(16)
                val fontSize: SnyggValue = set.fontSize
                // The set's font size is used only when it is an SnyggSpSizeValue; any other value
                // falls back to the getSp(16) result.
                text.setTextSize(2, TextUnit.getValue_impl(if (fontSize is SnyggSpSizeValue) fontSize.sp else sp))
                return unit
            }
        }
    }
}
