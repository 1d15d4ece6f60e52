package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import org.fennetec.lib.compose.florisScrollbar

/** A button label that shows a small spinner beside it while its action runs. */
@Composable
internal fun BusyLabel(status: String, busy: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        if (busy) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = LocalContentColor.current, strokeWidth = 2.dp)
        }
        Text(status)
    }
}

internal object QuameMexIcons {
    /** Placeholder product mark: one solid rounded square, the same at both sizes. */
    private val mark: ImageVector =
        ImageVector.Builder(name = "QuameMexMark", defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f).apply {
            path(fill = SolidColor(Color.Black)) {
                moveTo(6f, 3f)
                lineTo(18f, 3f)
                curveTo(19.66f, 3f, 21f, 4.34f, 21f, 6f)
                lineTo(21f, 18f)
                curveTo(21f, 19.66f, 19.66f, 21f, 18f, 21f)
                lineTo(6f, 21f)
                curveTo(4.34f, 21f, 3f, 19.66f, 3f, 18f)
                lineTo(3f, 6f)
                curveTo(3f, 4.34f, 4.34f, 3f, 6f, 3f)
                close()
            }
        }.build()

    fun positioned(compact: Boolean): ImageVector = mark
}

/** Side margins of the product's content pages. */
internal fun Modifier.quamemexResponsiveContentPadding(): Modifier = padding(horizontal = 20.dp)

/** The scroll indicator of a product surface that scrolls with [state]. */
internal fun Modifier.quamemexSurfaceScrollbar(state: ScrollState): Modifier = florisScrollbar(state, isVertical = true)

/** The product's plain card on the app palette's surface. */
@Composable
internal fun QuameMexCard(
    modifier: Modifier = Modifier,
    containerColor: Color = LocalQuameMexAppPalette.current.surface,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor),
        content = content,
    )
}
