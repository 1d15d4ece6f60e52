/*
 * Advances a shared Compose index through the replies on a timer for as long as the suspending run
 * call keeps looping. Recomposition picks up each write. The clamp runs once before the loop. The
 * loop stops when motion becomes reduced, when the list has one entry or fewer, or when the
 * coroutine is cancelled.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableIntState

import kotlinx.coroutines.delay

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * HomePage 内的 LaunchedEffect 体:
 * 先把 index 限制在 unusedReplies 范围内，然后在 motion 未要求减少动画且条目多于一个时按节奏轮播
 * (kind 0: 5400ms, 其他: 7100ms)，否则停在当前 index。
 */
internal class HomePageDiscoveryEffect(
    private val unusedReplies: List<String>,
    private val motion: QuameMexMotionPolicy,
    private val discoveryReplyIndex: MutableIntState,
    private val kind: Int,
) {
    suspend fun run() {
        discoveryReplyIndex.intValue =
            discoveryReplyIndex.intValue.coerceIn(0, unusedReplies.lastIndex.coerceAtLeast(0))
        while (!motion.reduced && unusedReplies.size > 1) {
            delay(
                if (kind == 0) {
                    5_400L
                } else {
                    7_100L
                },
            )
            // The modulo wraps the index, so with 3 replies it steps 0, 1, 2, 0.
            discoveryReplyIndex.intValue =
                (discoveryReplyIndex.intValue + 1) % unusedReplies.size
        }
    }
}
