/*
 * Builds the keyboard area shown while an AI panel is open, and the rewrite bar. KeyboardAiContent
 * gives the toolbar its fixed height and the rest either to the open panel or to the keys
 * (content), depending on state.panel. It then layers the relationship picker and the input-limit
 * notice on top. KeyboardAiRewriteBar has a fixed height and picks composer metrics from its
 * measured width. It stacks the composer above a status row. The composer turns off the
 * foundation's new context menu while it is composed and passes its remembered state into
 * rewriteComposerContent.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ComposeFoundationFlags
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R
import app.quamemex.keyboard.ai.AiError
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.ai.KeyboardAiStreamStatus
import app.quamemex.keyboard.product.ai.isActiveRequest
import app.quamemex.keyboard.product.model.OpeningCategory
import app.quamemex.keyboard.product.model.RelationshipId
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * The keyboard area while an AI panel is open: the AI toolbar over the open panel. The rewrite
 * panel keeps the keys ([content], given the height left) so the draft can be typed.
 */
@Composable
internal fun KeyboardAiContent(
    controller: KeyboardAiController,
    state: KeyboardAiState,
    content: @Composable (Dp) -> Unit,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(keyboardPanelCanvas)) {
        // coerceAtLeast keeps the height from going negative when the box is shorter than the
        // toolbar. For example, with a 40dp box and a toolbar of, say, 48dp, the panel gets 0dp
        // instead of -8dp.
        val contentHeight = (maxHeight - ToolbarHeight).coerceAtLeast(0.dp)
        Column(modifier = Modifier.fillMaxSize()) {
            KeyboardAiToolbar(controller, state, editorEnabled = true)
            Box(modifier = Modifier.fillMaxWidth().height(contentHeight)) {
                // Only the reply, opening and more panels replace the keys. Every other panel
                // keeps them at the remaining height.
                when (state.panel) {
                    KeyboardAiPanel.REPLY -> ReplyPanel(controller, state)
                    KeyboardAiPanel.OPENING -> OpeningPanel(controller, state)
                    KeyboardAiPanel.MORE -> MorePanel(controller)
                    // The rewrite panel keeps the keys until it has results or its own request has
                    // failed. Only then does it switch to the result view.
                    KeyboardAiPanel.REWRITE ->
                        if (state.rewriteResults.isNotEmpty() || state.ownRequestFailedFor(KeyboardAiPanel.REWRITE)) {
                            RewriteResultContent(controller, state)
                        } else {
                            content(contentHeight)
                        }
                    else -> content(contentHeight)
                }
            }
        }
        // Placed after the Column in the same Box, so the picker draws over both the toolbar and
        // the panel.
        if (state.relationshipPickerVisible) RelationshipPickerPage(controller, state)
        // Aligned to the bottom centre of the whole box, above everything drawn before it.
        InputLimitNotice(state.inputLimitNoticeId, Modifier.align(Alignment.BottomCenter))
    }
}

/**
 * The rewrite bar above the suggestions: the draft typed on the keys, the relationship button,
 * send, and the progress of the rewrite with its cancel.
 */
@Composable
@OptIn(ExperimentalFoundationApi::class)
private fun KeyboardAiRewriteComposer(
    controller: KeyboardAiController,
    state: KeyboardAiState,
    toneLabel: String,
    colors: KeyboardAiControlColors,
    metrics: KeyboardComposerActionMetrics,
) {
    // Remembered once, so the spacing values are fixed for the composer's lifetime.
    val spacing = remember { RewriteComposerSpacing(8f, 6f, 14f, 10f) }
    // A single toolbar instance is kept across recompositions.
    val toolbar = remember { ImeTextToolbar() }
    // The field's context menu goes through LocalTextToolbar (the keyboard's toolbar) while the bar is shown.
    DisposableEffect(Unit) {
        // The flag is a process-wide setting, so turning it off affects every text field composed
        // while this bar is shown. The previous value is saved first and handed to the effect
        // result built below.
        val previous = ComposeFoundationFlags.isNewContextMenuEnabled
        ComposeFoundationFlags.isNewContextMenuEnabled = false
        KeyboardAiUiLambda98(previous, 1).invoke(this) as DisposableEffectResult
    }
    // Recomputed on each recomposition from the latest state.
    val generating = state.generatingFor(KeyboardAiPanel.REWRITE)
    val transitionAlpha = remember { Animatable(0f) }
    // The effect restarts whenever generating flips, cancelling any running animation and moving
    // alpha toward 1 while generating and toward 0 otherwise.
    LaunchedEffect(generating) { transitionAlpha.animateTo(if (generating) 1f else 0f) }
    // Gives long-lived readers the latest generating value without restarting them.
    val visible = rememberUpdatedState(generating)
    // Rebuilt from state on every recomposition, so the draft text and selection always come from
    // KeyboardAiState, not from local field state.
    val value = TextFieldValue(state.rewriteInput, TextRange(state.rewriteSelectionStart, state.rewriteSelectionEnd))
    // Arguments are positional. The function returns a composable lambda that the trailing ()
    // invokes at once.
    rewriteComposerContent(
        spacing,
        remember { mutableStateOf(IntSize.Zero) },
        toolbar,
        state,
        0,
        1,
        1f,
        rememberScrollState(),
        transitionAlpha,
        0f,
        visible,
        value,
        controller,
        remember { mutableStateOf(false) },
        remember { mutableStateOf(0f) },
        metrics,
        toneLabel,
        colors,
    )()
}

@Composable
internal fun KeyboardAiRewriteBar(
    controller: KeyboardAiController,
    state: KeyboardAiState,
) {
    // skin is snapshot state, so reading the colours here makes this bar recompose when the skin
    // changes.
    val colors = KeyboardAiControlStyle.colors
    val generating = state.generatingFor(KeyboardAiPanel.REWRITE)
    // Looks the relationship up by the selected id. If no relationship matches, the tone label
    // below falls back to an empty string.
    val relationship = controller.catalog.relationships().firstOrNull { it.id == state.selection.relationshipId.value }
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth().height(KeyboardUiMetrics.rewriteComposerHeight).background(keyboardPanelCanvas),
    ) {
        // Metrics are chosen from the width actually measured, so narrow keyboards get smaller
        // composer actions.
        val metrics = KeyboardUiMetrics.composerActionMetricsFor(maxWidth)
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // weight(1f) gives the composer all the height left after the padding, the spacing and
            // the status row.
            Surface(
                modifier = Modifier.fillMaxWidth().weight(1f),
                shape = RoundedCornerShape(14.dp),
                color = keyboardRaised,
                border = BorderStroke(1.dp, colors.actionBorder.copy(alpha = 0.85f)),
            ) {
                KeyboardAiRewriteComposer(controller, state, relationship?.label?.resolve(keyboardAiLanguage()).orEmpty(), colors, metrics)
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The status takes the full row width through its weight.
                Box(modifier = Modifier.weight(1f)) { PanelStatus(state, KeyboardAiPanel.REWRITE, controller) }
            }
        }
    }
}

