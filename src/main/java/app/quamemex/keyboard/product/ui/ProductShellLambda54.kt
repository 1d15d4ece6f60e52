/*
 * Provides three motion helpers for one QuameMexMotionPolicy. Two are integer offset functions
 * that scale the given value by factor and collapse to 0 under reduced motion. The third is a
 * content transform that fades, slides and scales content in and out, with timings passed through
 * the policy.
 */
package app.quamemex.keyboard.product.ui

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
import androidx.compose.foundation.lazy.`LazyListState$$ExternalSyntheticLambda3`

class ProductShellLambda54(
    private val policy: QuameMexMotionPolicy,
    private val factor: Int,
    private val classId: Int,
) : Function1<Any?, Any?> {
    /**
     * The secondary constructor swaps the argument order and fixes classId to 1, the transition
     * builder.
     */
    constructor(factor: Int, policy: QuameMexMotionPolicy) : this(policy, factor, 1)

    override fun invoke(value: Any?): Any? {
        return when (classId) {
            0 -> {
                if (policy.reduced) {
                    0
                } else {
                    // Integer arithmetic truncates: factor 3 with value 25 gives 75 / 10 = 7.
                    factor * (value as Int) / 10
                }
            }
            1 -> {
                // Slide direction of the vertical enter/exit offsets.
                val direction = if (factor == 0) 1 else -1
                // Enter uses policy.duration(320) and exit uses policy.duration(180); direction is
                // 1 only when factor is 0, and the value argument is ignored in this branch.
                fadeIn(tween(policy.duration(320)))
                    .plus(
                        slideInVertically(
                            tween(policy.duration(320)),
                            `LazyListState$$ExternalSyntheticLambda3`(direction, 1),
                        )
                    ).plus(
                        scaleIn(tween(policy.duration(320)), 0.98f)
                    ).togetherWith(
                        fadeOut(tween(policy.duration(180)))
                            .plus(
                                slideOutVertically(
                                    tween(policy.duration(180)),
                                    `LazyListState$$ExternalSyntheticLambda3`(direction, 2),
                                )
                            ).plus(
                                scaleOut(tween(policy.duration(180)), 0.99f)
                            )
                    ).using(
                        SizeTransform(clip = true)
                    )
            }
            else -> {
                // classId 2, and any id other than 0 or 1, comes here; the result is negated, so
                // factor 2 with value 300 gives -600 / 12 = -50.
                if (policy.reduced) {
                    0
                } else {
                    -factor * (value as Int) / 12
                }
            }
        }
    }
}
