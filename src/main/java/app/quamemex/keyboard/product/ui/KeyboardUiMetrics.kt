package app.quamemex.keyboard.product.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Sizes of the keyboard's AI panels. */
object KeyboardUiMetrics {
    val panelInset = 6.dp
    val moreCardHeight = 78.dp
    val moreGridGap = 7.dp
    val rewriteComposerHeight = 154.dp
    private const val replyActionWidth = 58f

    // Reference size is 390 by 226, clamped to 0.9..1.12, and then each size is clamped again.
    fun replyActionMetricsFor(width: Dp, height: Dp): KeyboardReplyActionMetrics {
        val scale =
            minOf(
                if (width.value > 0f) width.value / 390f else 1f,
                if (height.value > 0f) height.value / 226f else 1f,
            ).coerceIn(0.9f, 1.12f)
        return KeyboardReplyActionMetrics(
            width = (replyActionWidth * scale).coerceIn(48f, 68f).dp,
            height = (50f * scale).coerceIn(48f, 56f).dp,
            gap = (5f * scale).coerceIn(4f, 6f).dp,
            iconSize = (17f * scale).coerceIn(15f, 19f).dp,
            labelSize = (10f * scale).coerceIn(9f, 11f).sp,
            tileLabelSize = (13f * scale).coerceIn(11f, 15f).sp,
        )
    }
}
