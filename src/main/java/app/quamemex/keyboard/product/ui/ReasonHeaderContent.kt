/*
 * Builds a full-width header with 16 dp padding: a row with the icon and the title, then a
 * description line only when one is passed. The title and description colors come from
 * LocalQuameMexAppPalette, while the icon takes the caller's tint. The title text is looked up
 * from a string resource.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Header with a tinted icon, a bold title and an optional description below it.
 */
@Composable
fun ReasonHeaderContent(
    titleRes: Int,
    icon: ImageVector,
    tint: Color,
    description: String? = null,
) {
    // Arrangement.spacedBy puts the 6 dp gap only between children, so a header without a
    // description has no gap below the title row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The icon and the title are centred on each other vertically, so a title taller than the
        // 22 dp icon keeps the icon at its middle.
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative icon next to the title.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = tint,
                modifier = Modifier.size(22.dp),
            )
            Spacer(Modifier.width(10.dp))
            // titleRes must be a string resource id that exists, because stringResource looks it
            // up and fails on an unknown id.
            Text(
                text = stringResource(titleRes),
                color = LocalQuameMexAppPalette.current.onBackground,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
        }
        // Only null hides the description; an empty string still adds an empty Text and the 6 dp
        // gap above it.
        if (description != null) {
            Text(
                text = description,
                color = LocalQuameMexAppPalette.current.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
