/*
 * Turns one of three kinds of input, chosen by classId, into a pair of values that it passes to
 * callback.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.LayoutCoordinates

import kotlin.Unit
import kotlin.Function1
import kotlin.Function2

internal class ProductShellLambda133(
    private val classId: Int,
    private val callback: Function2<Any?, Any?, Any?>?
) : Function1<Any?, Unit> {

    public override fun invoke(input: Any?) {
        when (classId) {
            0 -> {
                // Converts the node's origin to window coordinates; with a top of 120 and a height
                // of 48, the callback receives 120 and 168. A null callback is skipped in this
                // mode.
                val coordinates = input as LayoutCoordinates
                val top = coordinates.localToWindow(Offset.Zero).y
                callback?.invoke(top, top + coordinates.size.height)
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val animation = input as AnimationScope<Float, AnimationVector1D>
                val value = animation.value
                val velocity = Float.VectorConverter.convertFromVector(animation.velocityVector)
                // Unlike mode 0, this mode and the pointer mode throw if callback is null.
                callback!!.invoke(value, velocity)
            }
            else -> {
                val change = input as PointerInputChange
                val delta = change.positionChange()
                callback!!.invoke(change, delta)
                // Consuming the change after the callback marks it as handled for other pointer
                // input handlers.
                change.consume()
            }
        }
    }
}
