/*
 * Draws one lazy-list item as a full-width Surface padded 30 horizontally and 20 vertically. Its
 * shape, fill and border follow the two flags. Its content comes from
 * ProductShellExternalSyntheticLambda168, built from contentValue and outlined.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.Shape

// List item card: square corners when squareCorners is set, transparent with a primary border when outlined.
public class ProductShellExternalSyntheticLambda114 : kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?> {
  public val squareCorners: Boolean

  public val outlined: Boolean

  public val contentValue: Float

  public constructor(contentValue: Float, squareCorners: Boolean, outlined: Boolean) : super() {
    this.squareCorners = squareCorners
    this.outlined = outlined
    this.contentValue = contentValue
  }

  override fun invoke(receiver: Any?, composer: Any?, changedFlags: Any?): Any {
    val `$this$item`: LazyItemScopeImpl = receiver as LazyItemScopeImpl
    val command: ComposerImpl = composer as ComposerImpl
    val pageIndex: Int = changedFlags as Int
    // Runs the body only when the changed flags call for it; otherwise the previous card is kept.
    if (command.shouldExecute((pageIndex and 17) != 16, pageIndex and 1)) {
      val modifier: Modifier = OffsetKt.padding_VpY3zN4(
        SizeKt.fillMaxWidth(
          Modifier.Companion,
          1.0f
        ),
        30.0f,
        20.0f
      )
      val selected: Boolean = squareCorners
      val suspendableHandlingEventStarted: Boolean = outlined
      // squareCorners takes priority: it gives a rectangle whatever outlined says. Otherwise the
      // corners round by 4 when outlined and by 10 when not, so squareCorners false with outlined
      // true gives radius 4.
      val shape: Shape = if (selected) {
        ColorKt.RectangleShape
      } else {
        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(
          if (suspendableHandlingEventStarted) 4.0f else 10.0f
        )
      }
      // Outlined cards are transparent and show only their border; other cards fill with the
      // palette's secondaryContainer.
      val selected2: Long
      if (suspendableHandlingEventStarted) {
        // Each branch opens its own replace group, so the palette read is kept in a separate slot
        // group from the transparent case.
        command.startReplaceGroup(1098890755)
        command.end(false)
        selected2 = Color.Transparent
      } else {
        command.startReplaceGroup(1098891749)
        selected2 = (command.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).secondaryContainer
        command.end(false)
      }
      // Outlined cards get a 1-wide border in the palette's primary colour; null draws no border.
      val border: BorderStroke?
      if (suspendableHandlingEventStarted) {
        command.startReplaceGroup(1098893701)
        border = ImageKt.BorderStroke_cXLIe8U(
          1.0f,
          (command.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).primary
        )
        command.end(false)
      } else {
        command.startReplaceGroup(-293984315)
        command.end(false)
        border = null
      }
      // The content is wrapped with rememberComposableLambda under a fixed key, so the same
      // composable lambda object is kept across recompositions of this item.
      SurfaceKt.Surface_T9BRK9s(
        modifier,
        shape,
        selected2,
        0L,
        0.0f,
        0.0f,
        border,
        Thread_jvmKt.rememberComposableLambda(
          116404851,
          ProductShellExternalSyntheticLambda168(contentValue, suspendableHandlingEventStarted),
          command
        ),
        command,
        12582918,
        56
      )
    } else {
      command.skipToGroupEnd()
    }
    return Unit
  }
}
