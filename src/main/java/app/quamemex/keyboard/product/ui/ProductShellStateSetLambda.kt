/*
 * Writes a fixed combination of values into three state holders, chosen by classId, as a
 * no-argument action. Ids 0 to 4 set all three holders directly, which switches tabs, workspaces
 * or market channels and resets flags or text. Every id from 5 upward reads firstState as a Dp,
 * passes its value and secondState to a shared helper, and then stores a shape corner or padding
 * side in base.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.navigation.`NavDeepLink$$ExternalSyntheticOutline0`

import app.quamemex.keyboard.product.model.MarketChannel

import dev.garroren.fennetec.app.settings.theme.PaddingValue
import dev.garroren.fennetec.app.settings.theme.ShapeCorner

class ProductShellStateSetLambda(
  val firstState: MutableState<Any?>,
  val secondState: MutableState<Any?>,
  val base: MutableState<Any?>,
  val classId: Int,
) : Function0<Any?> {
  override fun invoke(): Any? {
    when (classId) {
      0 -> {
        firstState.value = null
        secondState.value = ProductTab.AI
        base.value = AiWorkspace.MARKET
      }
      1 -> {
        firstState.value = false
        secondState.value = ""
        base.value = true
      }
      2 -> {
        // Ids 2 and 3 differ only in the channel they set, and both clear secondState and set base
        // to false.
        firstState.value = MarketChannel.REPLY
        secondState.value = null
        base.value = false
      }
      3 -> {
        firstState.value = MarketChannel.REWRITE
        secondState.value = null
        base.value = false
      }
      4 -> {
        firstState.value = false
        secondState.value = ProductTab.AI
        base.value = AiWorkspace.KEYBOARD
      }
      5 -> {
        // firstState must hold a Dp here, otherwise the cast throws before base is written.
        `NavDeepLink$$ExternalSyntheticOutline0`.m((firstState.value as Dp).value, secondState)
        base.value = ShapeCorner.TOP_START
      }
      6 -> {
        `NavDeepLink$$ExternalSyntheticOutline0`.m((firstState.value as Dp).value, secondState)
        base.value = ShapeCorner.BOTTOM_START
      }
      7 -> {
        `NavDeepLink$$ExternalSyntheticOutline0`.m((firstState.value as Dp).value, secondState)
        base.value = ShapeCorner.TOP_END
      }
      8 -> {
        `NavDeepLink$$ExternalSyntheticOutline0`.m((firstState.value as Dp).value, secondState)
        base.value = ShapeCorner.BOTTOM_END
      }
      9 -> {
        `NavDeepLink$$ExternalSyntheticOutline0`.m((firstState.value as Dp).value, secondState)
        base.value = PaddingValue.START
      }
      10 -> {
        `NavDeepLink$$ExternalSyntheticOutline0`.m((firstState.value as Dp).value, secondState)
        base.value = PaddingValue.TOP
      }
      11 -> {
        `NavDeepLink$$ExternalSyntheticOutline0`.m((firstState.value as Dp).value, secondState)
        base.value = PaddingValue.BOTTOM
      }
      else -> {
        // Every id from 12 upward, and any negative id, selects the END padding side.
        `NavDeepLink$$ExternalSyntheticOutline0`.m((firstState.value as Dp).value, secondState)
        base.value = PaddingValue.END
      }
    }
    return Unit
  }
}
