package app.quamemex.keyboard.product.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Sizes of the keyboard's AI panels. */
object KeyboardUiMetrics {
    val panelInset = 6.dp
    val panelGap = panelInset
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

    // Uses width only. For 320 the scale is about 0.82, so 34 becomes 27.9 and is raised to 30.
    fun composerActionMetricsFor(width: Dp): KeyboardComposerActionMetrics {
        val scale = (if (width.value > 0f) width.value / 390f else 1f).coerceIn(0.82f, 1.12f)
        val labelSize = (14f * scale).coerceIn(12f, 16f)
        return KeyboardComposerActionMetrics(
            (34f * scale).coerceIn(30f, 38f),
            (10f * scale).coerceIn(8f, 12f),
            (4f * scale).coerceIn(3f, 5f),
            (15f * scale).coerceIn(13f, 17f),
            // labelSize packs the value with the sp unit type.
            (labelSize.toRawBits().toLong() and 0xFFFFFFFFL) or 0x1_0000_0000L,
        )
    }
}
