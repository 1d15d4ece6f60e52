/*
 * Sets a listing's enter flag back to false, either after the next frame or after a fixed 1850 ms.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.delay

internal suspend fun MutableState<Boolean>.resetListingEnterAfterFrame() {
  withFrameNanos {}
  value = false
}

internal suspend fun MutableState<Boolean>.resetListingEnterAfterDelay() {
  delay(1850L)
  value = false
}
