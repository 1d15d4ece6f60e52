/*
 * Builds the enter and exit animations AnimatedContent runs when the shell destination changes,
 * choosing one of three variants by classId. Every duration goes through motionPolicy.duration
 * before it reaches tween, so the policy controls the timing. Each variant pairs its enter with
 * its exit through togetherWith and adds a SizeTransform with clipping off, so content outside the
 * animating bounds stays visible while the size changes.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.using

/** Transition specs of `ProductShell`'s animated content, chosen by [classId]. */
class ProductShellLambda21(
  private val classId: Int,
  private val motionPolicy: QuameMexMotionPolicy,
) : (AnimatedContentTransitionScope<ProductShellDestination>) -> ContentTransform {
  override fun invoke(scope: AnimatedContentTransitionScope<ProductShellDestination>): ContentTransform {
    when (classId) {
      // Equal order counts as moving forward: from order 2 to order 2 the direction is 1, and from
      // 3 to 1 it is -1.
      0 -> {
        // Destinations further along slide one way, earlier ones the other.
        val direction = if (scope.targetState.order >= scope.initialState.order) 1 else -1
        val accountActionIconColor =
          fadeIn(
            animationSpec = tween(motionPolicy.duration(260), 0),
          ).plus(
            slideInVertically(
              animationSpec = tween(motionPolicy.duration(260), 0),
              initialOffsetY = ProductShellLambda54(this.motionPolicy, direction, 0),
            ),
          )
        // The fade out uses a base of 130 against 260 for the slide, so the old content fades
        // faster than it moves; its offset comes from ProductShellLambda54 with variant 2 instead
        // of 0.
        val accountActionContentColor =
          fadeOut(
            animationSpec = tween(motionPolicy.duration(130), 0),
          ).plus(
            slideOutVertically(
              animationSpec = tween(motionPolicy.duration(260), 0),
              targetOffsetY = ProductShellLambda54(this.motionPolicy, direction, 2),
            ),
          )
        val hsvColor = accountActionIconColor togetherWith accountActionContentColor using SizeTransform(clip = false)
        return hsvColor
      }

      1 -> {
        // Enter starts one tenth of the height lower and at 96.5% scale, with a base of 320 for
        // fade, slide and scale; at a height of 800 px it starts 80 px down.
        val enter =
          fadeIn(
            animationSpec = tween(motionPolicy.duration(320)),
          ).plus(
            slideInVertically(
              animationSpec = tween(motionPolicy.duration(320)),
              initialOffsetY = { fullHeight -> fullHeight / 10 },
            ),
          ).plus(
            scaleIn(
              animationSpec = tween(motionPolicy.duration(320)),
              initialScale = 0.965f,
            ),
          )
        // Exit is quicker, with a base of 180, and moves up by a tenth of the height while
        // shrinking only to 98.5%.
        val exit =
          fadeOut(
            animationSpec = tween(motionPolicy.duration(180)),
          ).plus(
            slideOutVertically(
              animationSpec = tween(motionPolicy.duration(180)),
              targetOffsetY = { fullHeight -> -fullHeight / 10 },
            ),
          ).plus(
            scaleOut(
              animationSpec = tween(motionPolicy.duration(180)),
              targetScale = 0.985f,
            ),
          )
        return enter togetherWith exit using SizeTransform(clip = false)
      }

      else -> {
        // Same as variant 1, except that the fade in waits motionPolicy.duration(45) before it
        // starts, while the slide and the scale begin at once.
        val enter =
          fadeIn(
            animationSpec = tween(motionPolicy.duration(320), delayMillis = motionPolicy.duration(45)),
          ).plus(
            slideInVertically(
              animationSpec = tween(motionPolicy.duration(320)),
              initialOffsetY = { fullHeight -> fullHeight / 10 },
            ),
          ).plus(
            scaleIn(
              animationSpec = tween(motionPolicy.duration(320)),
              initialScale = 0.965f,
            ),
          )
        val exit =
          fadeOut(
            animationSpec = tween(motionPolicy.duration(180)),
          ).plus(
            slideOutVertically(
              animationSpec = tween(motionPolicy.duration(180)),
              targetOffsetY = { fullHeight -> -fullHeight / 10 },
            ),
          ).plus(
            scaleOut(
              animationSpec = tween(motionPolicy.duration(180)),
              targetScale = 0.985f,
            ),
          )
        return enter togetherWith exit using SizeTransform(clip = false)
      }
    }
  }
}
