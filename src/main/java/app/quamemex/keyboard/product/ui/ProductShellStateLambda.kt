/*
 * Turns a callback and a state holder into a no-argument action chosen by classId. Id 0 sets the
 * state to false and passes CUSTOM_PERSONA. Every other id passes the state's current value, which
 * must be a Number or the cast throws.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState

import app.quamemex.keyboard.product.model.ProductFeature

class ProductShellStateLambda(
  val callback: Function1<Any?, Any?>,
  val state: MutableState<Any?>,
  val classId: Int,
) : Function0<Any?> {
  override fun invoke(): Any? {
    when (classId) {
      0 -> {
        state.value = false
        val feature = ProductFeature.CUSTOM_PERSONA
        callback.invoke(feature)
      }
      1 -> {
        val value = state.value as Number
        callback.invoke(value)
      }
      else -> {
        val value = state.value as Number
        callback.invoke(value)
      }
    }
    return Unit
  }
}
