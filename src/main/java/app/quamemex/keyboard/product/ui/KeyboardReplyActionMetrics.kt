package app.quamemex.keyboard.product.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** Sizes of the reply and opening action tiles. */
data class KeyboardReplyActionMetrics(
    val width: Dp,
    val height: Dp,
    val gap: Dp,
    val iconSize: Dp,
    val labelSize: TextUnit,
    val tileLabelSize: TextUnit,
)
