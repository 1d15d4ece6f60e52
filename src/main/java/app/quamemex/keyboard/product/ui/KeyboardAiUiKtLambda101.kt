/*
 * Returns a composable lambda that holds these parameters so a caller can pass the label as slot
 * content. A Box adds 4 dp of side padding and centers whichever child is shown.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Centered label: the generating animation while a request runs, otherwise the given text.
internal fun generatingLabelContent(
    generating: Boolean,
    frame: Int,
    text: String,
    fontSize: TextUnit,
): @Composable () -> Unit =
    {
        Box(
            modifier = Modifier.padding(horizontal = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Only `generating` decides the branch. While it is true, `text` and `fontSize` are
            // ignored and `frame` drives the animation.
            if (generating) {
                // Uses a fixed 12 sp size and the muted color, whatever `fontSize` the caller
                // passed.
                GeneratingText(
                    color = keyboardMuted,
                    fontSize = 12.sp,
                    frame = frame,
                )
            } else {
                // Long text wraps to at most two lines and is cut off with an ellipsis after that.
                Text(
                    text = text,
                    color = keyboardText,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
