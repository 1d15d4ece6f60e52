/*
 * Packs the arguments of one of two composable calls into a single Function2 object so the
 * composer can call it again later. Each public constructor stores its values in shared untyped
 * slots and fixes kind. invoke then casts those slots back and forwards them.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.vector.ImageVector
import dev.garroren.fennetec.app.setup.SetupProgressStep

// kind 0 renders an OpeningActionButton, any other kind a SetupProgressStep.
class KeyboardAiUiLambda59 private constructor(
  private val kind: Int,
  private val leading: Any?,
  private val label: String,
  private val trailing: Any?,
  private val allowed: Boolean,
  private val enabled: Boolean,
  private val onClick: () -> Unit,
  private val firstInt: Int,
  private val secondInt: Int,
) : Function2<ComposerImpl, Int, Unit> {

  /**
   * Stores kind 1, with title in leading, description in trailing, step in firstInt and changed in
   * secondInt.
   */
  constructor(
    step: Int,
    label: String,
    title: String,
    description: String,
    allowed: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    changed: Int,
  ) : this(1, title, label, description, allowed, enabled, onClick, step, changed)

  /**
   * Stores kind 0, with changed in firstInt and default in secondInt.
   */
  constructor(
    icon: ImageVector,
    label: String,
    metrics: KeyboardComposerActionMetrics,
    allowed: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    changed: Int,
    default: Int,
  ) : this(0, icon, label, metrics, allowed, enabled, onClick, changed, default)

  override operator fun invoke(composer: ComposerImpl, `$changed`: Int) {
    when (kind) {
      // The casts hold only because the kind-0 constructor put an ImageVector and metrics in these
      // slots; default is forwarded without the bit set on changed.
      0 -> OpeningActionButton(leading as ImageVector, label, trailing as KeyboardComposerActionMetrics, allowed, enabled, onClick, composer, Updater.updateChangedFlags(firstInt or 1), secondInt)
      else -> SetupProgressStep(firstInt, label, leading as String, trailing as String, allowed, enabled, onClick, composer, Updater.updateChangedFlags(secondInt or 1))
    }
  }
}
