/*
 * Builds the keyboard's "more" panel as a grid of action tiles, along with a tappable suggestion
 * button. MorePanel builds its action list once per controller and hands each action to
 * MoreActionItem. MoreActionItem draws the tile and routes taps through launchMoreAction, while
 * MoreActionContent draws the icon and label. A tile with no onClick is not clickable and is shown
 * in the disabled colour. A suggestion tap goes through suggestionClick, which commits the
 * candidate and then marks the AI panel dirty.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.ai.KeyboardAiController
import dev.garroren.fennetec.FlorisApplication
import dev.garroren.fennetec.FlorisImeService
import dev.garroren.fennetec.app.MojikeyAppDestination

@Composable
private fun MoreActionItem(
    action: KeyboardMoreAction,
    controlColors: KeyboardAiControlColors,
) {
    // Kept across recompositions and rebuilt only when the action changes. The tap resolves to
    // launchMoreAction, which does nothing if the action has no onClick.
    val onClick =
        remember(action) {
            { launchMoreAction(action) }
        }
    // The clip uses the same 14dp shape as the surface, so the click highlight stays inside the
    // rounded corners. Clicking is enabled only when onClick is non-null, which matches the
    // disabled colour MoreActionContent picks in that case.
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
    // Keyed on both arguments, so the tap lambda is rebuilt when either changes. The Lazy is only
    // read inside suggestionClick, at tap time.
    val onClick = remember(onAiMarkedDirty, action) { { suggestionClick(onAiMarkedDirty, action) } }
    TextButton(
        onClick = onClick,
    ) {
        SuggestionLabel(action)
    }
}

/**
 * A null onClick makes this a no-op rather than an error.
 */
internal fun launchMoreAction(action: KeyboardMoreAction) {
    action.onClick?.invoke()
}

@Composable
private fun MoreActionContent(
    action: KeyboardMoreAction,
    controlColors: KeyboardAiControlColors,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon takes the label's colour, which reads on the tile in every skin.
        val content = if (action.onClick != null) keyboardText else controlColors.actionDisabledContent
        // The description is null because the Text below already names the action.
        Icon(action.icon, contentDescription = null, tint = content, modifier = Modifier.size(24.dp))
        // An explicit displayLabel wins; the string resource is looked up only when displayLabel
        // is null.
        Text(
            text = action.displayLabel ?: stringResource(action.labelRes),
            color = content,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
    }
}

// Commits the tapped suggestion, then tells the AI panel its text is out of date.
internal fun suggestionClick(
    onAiMarkedDirty: Lazy<() -> Unit>,
    action: SuggestionCandidate,
) {
    // If the application instance or its keyboard manager is null, nothing is committed, but the
    // dirty callback on the next line still runs.
    FlorisApplication.instance?.keyboardManager?.value?.commitCandidate(action, autoCommit = false)
    onAiMarkedDirty.value()
}

@Composable
private fun SuggestionLabel(action: SuggestionCandidate) {
    Text(text = action.text.toString(), color = keyboardText, maxLines = 1)
}

/** The more panel: sign in and the persona market, both opening the app. */
@Composable
internal fun MorePanel(controller: KeyboardAiController) {
    // Built once per controller instance, so recompositions reuse the same lambdas and tiles keep
    // stable click handlers.
    val actions = remember(controller) {
        listOf(
            KeyboardMoreAction(Icons.Filled.Person, onClick = { FlorisImeService.launchSignIn() }),
            KeyboardMoreAction(Icons.Filled.Storefront, R.string.quamemex_ime_persona_market) {
                FlorisImeService.launchAppDestination(MojikeyAppDestination.PERSONA_MARKET)
            },
        )
    }
    val controlColors = KeyboardAiControlStyle.colors
    // The grid has three fixed columns, so the two actions fill one row and the third cell stays
    // empty.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize().padding(KeyboardUiMetrics.panelInset),
        horizontalArrangement = Arrangement.spacedBy(KeyboardUiMetrics.moreGridGap),
        verticalArrangement = Arrangement.spacedBy(KeyboardUiMetrics.moreGridGap),
    ) {
        items(actions.size) { index -> MoreActionItem(actions[index], controlColors) }
    }
}
