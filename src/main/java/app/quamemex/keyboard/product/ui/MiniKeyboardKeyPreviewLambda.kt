/*
 * Wraps a call to MiniKeyboardKeyPreview as a two-argument function: invoke casts its first
 * argument to the composer and forwards the captured key, palette, style, size and modifier.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class MiniKeyboardKeyPreviewLambda(
  val item: MiniKeyboardKey,
  val palette: MojikeyImeSemanticPalette,
  val extra: MiniKeyboardPreviewStyle,
  val size: Float,
  val modifier: Modifier,
  changed: Int,
) : Function2<Any?, Any?, Any?> {
  override fun invoke(p: Any?, p2: Any?): Any? {
    val composer = p as ComposerImpl
    // The second invoke argument is not read, and the changed flags are built from the constant 1.
    val changedFlags = Updater.updateChangedFlags(1)
    ProductShellKt.MiniKeyboardKeyPreview(item, palette, extra, size, modifier, composer, changedFlags)
    return Unit
  }
}
