package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate

@Composable
private fun MoreActionItem(
    action: KeyboardMoreAction,
    controlColors: KeyboardAiControlColors,
) {
    // Keyed on the action so the click lambda only changes when the action changes.
    val onClick =
        remember(action) {
            { launchMoreAction(action) }
        }
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(KeyboardUiMetrics.moreCardHeight)
                .clip(RoundedCornerShape(14.dp))
                .imeClickable(action.onClick != null, onClick),
        shape = RoundedCornerShape(14.dp),
        color = keyboardRaised,
        border =
            BorderStroke(
                1.dp,
                KeyboardAiControlStyle.palette.outline.toComposeColor().copy(alpha = 0.70f),
            ),
    ) {
        MoreActionContent(action, controlColors)
    }
}

@Composable
private fun SuggestionItem(
    action: SuggestionCandidate,
    onAiMarkedDirty: Lazy<() -> Unit>,
) {
    // Keyed on both inputs so a new candidate or callback is never missed.
    val onClick = remember(onAiMarkedDirty, action) { { suggestionClick(onAiMarkedDirty, action) } }
    TextButton(
        onClick = onClick,
    ) {
        SuggestionLabel(action)
    }
}
