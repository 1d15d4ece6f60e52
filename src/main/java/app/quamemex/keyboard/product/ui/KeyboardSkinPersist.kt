/*
 * Saves the applied AI control skin's name to preferences only when it differs from the persisted
 * value. Only persistAppliedSkin also sets the shared KeyboardAiControlStyle.skin.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState
import dev.garroren.fennetec.app.FlorisPreferenceModel

internal suspend fun persistAppliedSkin(
  appliedSkin: KeyboardAiControlSkin,
  persistedSkin: MutableState<String?>,
  prefs: FlorisPreferenceModel,
) {
  KeyboardAiControlStyle.skin = appliedSkin
  if (persistedSkin.value != appliedSkin.name) {
    prefs.internal.keyboardAiSkin.set(appliedSkin.name)
  }
}

internal suspend fun persistAppliedSkinFromTheme(
  appliedSkin: KeyboardAiControlSkin,
  persistedSkin: MutableState<String?>,
  prefs: FlorisPreferenceModel,
) {
  // This leaves the global style untouched.
  if (persistedSkin.value != appliedSkin.name) {
    prefs.internal.keyboardAiSkin.set(appliedSkin.name)
  }
}
