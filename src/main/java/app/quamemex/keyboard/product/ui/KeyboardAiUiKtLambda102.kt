package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

// Runs the tile again with the same arguments.
internal fun replyPersonalityTileContent(
    title: String,
    selected: Boolean,
    enabled: Boolean,
    size: Dp,
    color: Color,
    index: Int,
    onClick: () -> Unit,
): @Composable () -> Unit =
    {
        ReplyPersonalityTile(
            title,
            selected,
            enabled,
            size,
            color,
            index,
            onClick,
        )
    }
