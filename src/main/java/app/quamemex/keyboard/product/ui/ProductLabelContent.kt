/*
 * Builds label content for animated product screens. Each nested object is invoked with a text
 * scale and returns a composable lambda for an AnimatedContentScope, where the target state
 * decides which text and icon appear. Font sizes are base sizes multiplied by that scale. Colours
 * are read from LocalQuameMexAppPalette while the lambda composes.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R

internal object ProductLabelContent {
    internal object AddPersonaLabel {
        /**
         * The Boolean is the AnimatedContent target: true shows the short added text with a check
         * icon, and false shows the add-persona text with a forward arrow.
         */
        operator fun invoke(textScale: Float): @Composable AnimatedContentScope.(Boolean) -> Unit = { target ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier,
            ) {
                // Size is 14 sp times textScale; for example, textScale 1.5 gives 21 sp.
                Text(
                    text = androidx.compose.ui.res.stringResource(
                        if (target) R.string.quamemex_market_added_short else R.string.quamemex_add_persona
                    ),
                    color = LocalQuameMexAppPalette.current.primary,
                    fontSize = (14 * textScale).sp,
                    fontWeight = FontWeight.Bold,
                )
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(5.dp))
                Icon(
                    imageVector = if (target) Icons.Default.Check else Icons.Default.ArrowForward,
                    contentDescription = null,
                    tint = LocalQuameMexAppPalette.current.primary,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }

    internal object TitleWithSupport {
        /**
         * The target pairs a title with an optional support line; a null second value drops both
         * the support text and the spacer above it.
         */
        operator fun invoke(textScale: Float): @Composable AnimatedContentScope.(Pair<String, String?>) -> Unit = { target ->
            val (label, support) = target
            Column(modifier = Modifier) {
                // Kept to one line with an ellipsis so long titles never wrap; at textScale 1.2 it
                // renders at 24 sp.
                Text(
                    text = label,
                    color = LocalQuameMexAppPalette.current.onBackground,
                    fontSize = (20 * textScale).sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.Bold,
                )
                if (support != null) {
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(3.dp))
                    Text(
                        text = support,
                        color = LocalQuameMexAppPalette.current.onSurfaceVariant,
                        fontSize = (14 * textScale).sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
