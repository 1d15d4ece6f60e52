/*
 * Shows one report category as a full-width outlined card with a radio button and a label. The
 * caller owns the selected state and may share it between items. Tapping the card writes this
 * option into that state. Every item that reads the same state then recomposes and compares its
 * own option with the stored one, so only the matching card looks selected.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver means this can only be called from lazy list item content, though the
 * body uses none of the scope's members.
 */
@Composable
fun LazyItemScope.ReportOptionItem(
    item: AbuseReportCategoryOption,
    selected: MutableState<AbuseReportCategoryOption?>,
    inkLime: Boolean,
) {
    // The click lambda is remembered with item.ordinal as its key, so it is rebuilt only when the
    // ordinal changes.
    val onSelect = remember(item.ordinal) { { selected.value = item } }
    // Card's onClick makes the whole card the tap target, and writing selected.value recomposes
    // every reader of that state.
    Card(
        onClick = onSelect,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (item == selected.value) {
                // A selected card is filled with the palette primary at 8% alpha, a faint tint,
                // while the border stays the same in both states.
                LocalQuameMexAppPalette.current.primary.copy(alpha = 0.08f)
            } else {
                LocalQuameMexAppPalette.current.surface
            },
        ),
        border = BorderStroke(1.dp, LocalQuameMexAppPalette.current.outlineVariant),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onClick = null leaves taps to the card, so the radio only reflects item ==
            // selected.value. When inkLime is false, the selected color is a fixed green instead
            // of the palette primary.
            RadioButton(
                selected = item == selected.value,
                onClick = null,
                colors = RadioButtonDefaults.colors(
                    selectedColor = if (inkLime) LocalQuameMexAppPalette.current.primary else Color(0xFF43A267),
                    unselectedColor = LocalQuameMexAppPalette.current.onSurfaceVariant,
                ),
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The label is taken from item.labelRes, so every option needs a valid string
            // resource.
            Text(
                text = stringResource(item.labelRes),
                color = LocalQuameMexAppPalette.current.onBackground,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
