/*
 * Plays a row's entry animation after a stagger delay of 36 ms per index. Index 3 waits 108 ms,
 * and index 5 or higher waits 180 ms. The row then slides its x offset to zero while it fades in.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.enterMarketListing(
  shouldEnter: Boolean,
  index: Int,
  alpha: Animatable<Float, AnimationVector1D>,
  motion: QuameMexMotionPolicy,
  offsetX: Animatable<Float, AnimationVector1D>,
) {
  if (!shouldEnter) return

  // Stagger entries by position, capped so late items don't lag too far behind.
  delay(min(index * 36L, 180L))
  // The slide is launched in the receiver scope and is not awaited, so it runs alongside the fade.
  // The function returns when the fade ends.
  launch {
    offsetX.animateTo(
      targetValue = 0f,
      animationSpec = tween(motion.duration(260)),
    )
  }
  alpha.animateTo(
    targetValue = 1f,
    animationSpec = tween(durationMillis = motion.duration(220), delayMillis = 0),
  )
}
