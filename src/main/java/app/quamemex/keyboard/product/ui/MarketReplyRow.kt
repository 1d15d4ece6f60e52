/*
 * Draws a tappable market row with a title, an optional description, an installed label and a
 * trailing status badge. EditorialMarketRow owns the click and decides whether to forward it,
 * while AddAction and OutlinedLabel only draw. The flags pick the look: installed or active shows
 * the label and an outlined check badge, otherwise a filled add badge.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun EditorialMarketRow(
    title: String,
    description: String,
    installed: Boolean,
    active: Boolean,
    canUninstall: Boolean,
    onSetupOrPriority: () -> Unit
) {
    // The click forwards to onSetupOrPriority only when the row is not installed or canUninstall
    // is true, so an installed row that must stay does nothing; active rows get a 42% alpha
    // surfaceVariant fill and others stay transparent.
    Surface(
        shape = KeyboardRadius.Tile,
        color = if (active) {
            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.42f)
        } else {
            Color.Transparent
        },
        border = BorderStroke(0.dp, Color.Transparent),
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .clickable(onClick = { if (!installed || canUninstall) onSetupOrPriority() })
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, end = 14.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the text column take the width left after the spacer and badge,
            // keeping the badge at the end.
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.weight(1f)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    // The label also shows for an active row that is not in the installed list.
                    if (installed || active) {
                        Spacer(modifier = Modifier.width(10.dp))
                        OutlinedLabel(text = MarketInstalledLabel)
                    }
                }
                // A blank description is skipped, so the 8dp column gap only appears when there is
                // a second line.
                if (description.isNotBlank()) {
                    Text(
                        text = description,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The badge has no click handler of its own; taps on it are handled by the row's
            // clickable.
            AddAction(installed = installed, active = active)
        }
    }
}

@Composable
private fun AddAction(installed: Boolean, active: Boolean) {
    // Installed or active gives a 34dp box with a 1dp primary outline; otherwise a 36dp box filled
    // with primary, both with 12dp corners.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .size(if (installed || active) 34.dp else 36.dp)
            .then(
                if (installed || active) {
                    Modifier.border(BorderStroke(1.dp, MaterialTheme.colorScheme.primary), RoundedCornerShape(12.dp))
                } else {
                    Modifier.background(MaterialTheme.colorScheme.primary, RoundedCornerShape(12.dp))
                }
            )
    ) {
        // Icon tint follows the box: primary on the outline, onPrimary on the filled background.
        if (installed || active) {
            Icon(
                imageVector = Icons.Rounded.Check,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        } else {
            Icon(
                imageVector = Icons.Rounded.Add,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}

/**
 * A 999dp corner radius exceeds half of any label height, so the outline renders as a pill.
 */
@Composable
private fun OutlinedLabel(text: String) {
    Surface(
        shape = RoundedCornerShape(999.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
