/*
 * Draws the keyboard's AI panels in Compose: the toolbar row that switches panels, the reply,
 * opening and rewrite-result panels, the relationship picker and a timed input-limit notice. Each
 * panel gets the shared KeyboardAiController and the current KeyboardAiState as parameters, reads
 * the state to decide what is shown and enabled, and sends taps back to controller actions.
 * PanelStatus is the one place that turns the state's progress or error into a message, and the
 * reply and rewrite panels both use it. Colours come from KeyboardAiControlStyle and are read on
 * each composition, so a skin change recolours every panel.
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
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
 * The toolbar Row pads 4dp above and below, which leaves 44 - 8 = 36dp inside, the exact height of
 * each ToolbarItem.
 */
internal val ToolbarHeight = 44.dp

/**
 * A getter, so each read follows the current skin rather than the skin at first use.
 */
internal val keyboardPanelCanvas: Color get() = KeyboardAiControlStyle.palette.canvas.toComposeColor()

/** The row of AI panel buttons; tapping the open panel's button returns to the keys. */
@Composable
internal fun KeyboardAiToolbar(
    controller: KeyboardAiController,
    state: KeyboardAiState,
    editorEnabled: Boolean,
) {
    // Reply, Rewrite and Opening need both a usable editor and AI switched on. More checks only
    // editorEnabled, so it stays reachable while AI is off.
    val enabled = editorEnabled && state.aiEnabled
    Row(
        modifier = Modifier.fillMaxWidth().height(ToolbarHeight).padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each button passes KeyboardAiPanelLambda70 the same controller and state with its own
        // number, 0 to 3 in toolbar order. Only the state's current panel is drawn as selected.
        ToolbarItem(R.string.quamemex_ime_reply, state.panel == KeyboardAiPanel.REPLY, enabled, KeyboardAiPanelLambda70(controller, state, 0))
        ToolbarItem(R.string.quamemex_ime_rewrite, state.panel == KeyboardAiPanel.REWRITE, enabled, KeyboardAiPanelLambda70(controller, state, 1))
        ToolbarItem(R.string.quamemex_ime_opening, state.panel == KeyboardAiPanel.OPENING, enabled, KeyboardAiPanelLambda70(controller, state, 2))
        ToolbarItem(R.string.quamemex_ime_more, state.panel == KeyboardAiPanel.MORE, editorEnabled, KeyboardAiPanelLambda70(controller, state, 3))
    }
}

/**
 * onClick may return a value, and the wrapper passed to imeClickable discards it.
 */
@Composable
private fun RowScope.ToolbarItem(labelRes: Int, selected: Boolean, enabled: Boolean, onClick: () -> Any?) {
    // weight(1f) splits the row evenly, so the four items share what is left after the three 6dp
    // gaps.
    val colors = KeyboardAiControlStyle.colors
    Box(
        modifier = Modifier
            .weight(1f)
            .height(36.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(if (selected) colors.actionSelectedFill else colors.actionIdleFill)
            .imeClickable(enabled) { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = stringResource(labelRes),
            color = when {
                // The disabled check comes first, so a selected but disabled item shows disabled
                // text. Its background still follows only selected.
                !enabled -> colors.actionDisabledContent
                selected -> colors.actionSelectedContent
                else -> colors.actionIdleContent
            },
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }
}

/**
 * Reply panel: the copied message, then one tile per enabled reply personality. Picking a tile
 * streams a reply into the editor.
 */
@Composable
internal fun ReplyPanel(
    controller: KeyboardAiController,
    state: KeyboardAiState,
) {
    // Collected as state, so a change to the enabled personality ids recomposes this panel.
    val enabled by controller.contextRepository.enabledReplyPersonalityIds.collectAsState()
    // The personality list is fetched again only when the enabled set changes. Between changes the
    // remembered list is reused.
    val personalities = remember(enabled) { controller.getReplyPersonalities() }
    val language = keyboardAiLanguage()
    // The metrics are computed from the space left inside the panel inset, so tile height and gaps
    // follow the keyboard's size.
    BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(KeyboardUiMetrics.panelInset)) {
        val metrics = KeyboardUiMetrics.replyActionMetricsFor(maxWidth, maxHeight)
        Column(verticalArrangement = Arrangement.spacedBy(metrics.gap)) {
            // A blank copied message shows the copy hint in the muted colour instead. Either text
            // is cut to two lines.
            Text(
                text = state.replyInput.ifBlank { stringResource(R.string.quamemex_ime_reply_copy_hint) },
                color = if (state.replyInput.isBlank()) keyboardMuted else keyboardText,
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The controller is passed in, so a running reply also gets a cancel button.
            PanelStatus(state, KeyboardAiPanel.REPLY, controller)
            // The empty notice does not replace the grid, which is still composed, with zero
            // items.
            if (personalities.isEmpty()) {
                Text(stringResource(R.string.quamemex_ime_reply_empty), color = keyboardMuted, fontSize = 13.sp)
            }
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                horizontalArrangement = Arrangement.spacedBy(metrics.gap),
                verticalArrangement = Arrangement.spacedBy(metrics.gap),
            ) {
                // Keying by personality id keeps each tile's identity when the enabled list is
                // reordered or changes.
                items(personalities.size, key = { personalities[it].id.value }) { index ->
                    replyPersonalityItem(this, index, personalities, null, {}, language, state, metrics, controller)
                }
            }
        }
    }
}

/** One reply personality; while its reply is written it shows the progress label. */
@Composable
internal fun ReplyPersonalityTile(
    title: String,
    selected: Boolean,
    enabled: Boolean,
    buttonHeight: Dp,
    labelTextSize: TextUnit,
    progressLabelResId: Int,
    onClick: () -> Unit,
) {
    val colors = KeyboardAiControlStyle.colors
    // The clip and the surface use the same 14dp shape, so the touch area matches the drawn tile.
    Surface(
        modifier = Modifier.fillMaxWidth().height(buttonHeight).clip(RoundedCornerShape(14.dp)).imeClickable(enabled, onClick),
        shape = RoundedCornerShape(14.dp),
        color = if (selected) colors.actionSelectedFill else keyboardRaised,
        border = BorderStroke(1.dp, colors.actionBorder.copy(alpha = 0.4f)),
    ) {
        Box(contentAlignment = Alignment.Center, modifier = Modifier.padding(horizontal = 4.dp)) {
            // The progress label appears only for a tile that is both selected and disabled. A
            // selected tile that is still enabled keeps its title.
            if (selected && !enabled) {
                GeneratingText(color = colors.actionSelectedContent, fontSize = labelTextSize, labelRes = progressLabelResId)
            } else {
                Text(
                    text = title,
                    color = if (selected) colors.actionSelectedContent else keyboardText,
                    fontSize = labelTextSize,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** A progress label with dots that follow [frame] (0 to 3). */
@Composable
internal fun GeneratingText(
    color: Color,
    fontSize: TextUnit,
    frame: Int = 0,
    labelRes: Int = R.string.quamemex_ime_progress_generating,
) {
    // frame % 4 gives zero to three dots, so frame 5 gives one dot. A negative frame gives a
    // negative count, and repeat rejects a negative count.
    Text(
        text = stringResource(labelRes) + ".".repeat(frame % 4),
        color = color,
        fontSize = fontSize,
        maxLines = 1,
        textAlign = TextAlign.Center,
    )
}

/** The progress label of a request in this status. */
internal fun KeyboardAiStreamStatus.aiProgressLabelResource(): Int =
    when (this) {
        // Any status not listed, active or not, falls back to the generic generating label.
        KeyboardAiStreamStatus.RECONNECTING -> R.string.quamemex_ime_progress_reconnecting
        KeyboardAiStreamStatus.WAITING_FOR_NETWORK -> R.string.quamemex_ime_progress_waiting_network
        KeyboardAiStreamStatus.SERVICE_BUSY_RETRYING -> R.string.quamemex_ime_progress_busy
        else -> R.string.quamemex_ime_progress_generating
    }

/** The message of a local error code the controller records. */
internal fun String.aiLocalErrorMessageResource(): Int =
    when (this) {
        "text_required" -> R.string.quamemex_ime_error_text_required
        "cancelled" -> R.string.quamemex_ime_error_cancelled
        "editor_unavailable" -> R.string.quamemex_ime_error_editor_unavailable
        "password_ai_disabled" -> R.string.quamemex_ime_error_ai_disabled
        else -> R.string.quamemex_ime_service_unavailable
    }

/** The message of a failed gateway request. */
internal fun AiError.aiRequestErrorMessageResource(): Int =
    when (this) {
        is AiError.Timeout -> R.string.quamemex_ime_error_timeout
        is AiError.Network -> R.string.quamemex_ime_error_network
        is AiError.Http -> if (status == 401 || status == 403) R.string.quamemex_ime_error_sign_in else R.string.quamemex_ime_service_unavailable
        else -> R.string.quamemex_ime_service_unavailable
    }

/** Progress, a failure or a cancel notice of this panel's own request, with a cancel button while it runs. */
@Composable
internal fun PanelStatus(state: KeyboardAiState, panel: KeyboardAiPanel, controller: KeyboardAiController? = null) {
    // The message is chosen in order. Generating for this panel comes first. Next comes a failure
    // of this panel's own request or any local error code, where the local code wins over the
    // request error: with localErrorCode "cancelled" and an error both set, the cancel message
    // shows. If neither gives a message, nothing is drawn.
    val message = when {
        state.generatingFor(panel) -> stringResource(state.status.aiProgressLabelResource())
        // The local-error branch does not check the panel, so a recorded local error code shows on
        // whichever panel draws this status.
        state.ownRequestFailedFor(panel) || state.localErrorCode != null ->
            state.localErrorCode?.let { stringResource(it.aiLocalErrorMessageResource()) }
                ?: state.error?.let { stringResource(it.aiRequestErrorMessageResource()) }
        else -> null
    } ?: return
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // With fill = false the message takes only the width it needs and is cut to one line,
        // leaving room for the cancel button.
        Text(message, color = keyboardMuted, fontSize = 12.sp, maxLines = 1, modifier = Modifier.weight(1f, fill = false))
        // Cancel appears only when a controller is given and this panel's own request is running.
        if (controller != null && state.generatingFor(panel)) {
            // Uses the same number, 2, as the Opening panel's cancel button.
            PanelAction(R.string.quamemex_ai_cancel, true, KeyboardAiUiLambda39(controller, 2))
        }
    }
}

/**
 * A pill-shaped secondary action. When disabled it uses the disabled colours, and imeClickable
 * takes no clicks.
 */
@Composable
private fun PanelAction(labelRes: Int, enabled: Boolean, onClick: () -> Unit) {
    val colors = KeyboardAiControlStyle.colors
    Box(
        modifier = Modifier
            .height(32.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (enabled) colors.actionSecondaryFill else colors.actionDisabledFill)
            .imeClickable(enabled, onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(labelRes),
            color = if (enabled) colors.actionSecondaryContent else colors.actionDisabledContent,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/** Opening panel: a grid of opening-line categories and the host editor's delete, clear and send. */
@Composable
internal fun OpeningPanel(
    controller: KeyboardAiController,
    state: KeyboardAiState,
) {
    // Categories are remembered per controller, so they are read once for as long as the same
    // controller is passed.
    val categories = remember(controller) { controller.catalog.openingCategories() }
    val colors = KeyboardAiControlStyle.colors
    val language = keyboardAiLanguage()
    // True only when keyboardAiLanguage gives "en", that is, under any non-Chinese locale.
    val englishInput = language == "en"
    BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(KeyboardUiMetrics.panelInset)) {
        val metrics = KeyboardUiMetrics.replyActionMetricsFor(maxWidth, maxHeight)
        Column(verticalArrangement = Arrangement.spacedBy(metrics.gap)) {
            Text(stringResource(R.string.quamemex_ime_opening_panel_title), color = keyboardText, fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(stringResource(R.string.quamemex_ime_opening_hint), color = keyboardMuted, fontSize = 12.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // While any request is active, Delete, Clear and Send are disabled. Cancel is
                // added only while this panel's own request runs, and it is always enabled.
                val idle = !state.status.isActiveRequest()
                PanelAction(R.string.quamemex_ime_delete, idle, KeyboardAiUiLambda39(controller, 0))
                PanelAction(R.string.quamemex_ime_clear, idle, KeyboardAiUiLambda39(controller, 1))
                if (state.generatingFor(KeyboardAiPanel.OPENING)) {
                    PanelAction(R.string.quamemex_ai_cancel, true, KeyboardAiUiLambda39(controller, 2))
                }
                PanelAction(R.string.quamemex_ime_send, idle, KeyboardAiUiLambda39(controller, 3))
            }
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                horizontalArrangement = Arrangement.spacedBy(metrics.gap),
                verticalArrangement = Arrangement.spacedBy(metrics.gap),
            ) {
                // Built once per grid content and then called for each index. Items are keyed by
                // category id.
                val cell = OpeningCategoryCell(categories, state, metrics, colors, controller, englishInput, language)
                items(categories.size, key = { categories[it].id }) { index -> cell(this, index) }
            }
        }
    }
}

/** The click of an opening category: asks for an opening line of it. */
internal fun openingCategoryClickAction(
    controller: KeyboardAiController?,
    category: OpeningCategory,
    englishInput: Boolean,
): () -> Unit = controller?.let { OpeningPanelAction(it, category, englishInput) } ?: {}

/** One rewrite per enabled tone: use one (it replaces the draft in the editor) or write it again. */
@Composable
internal fun RewriteResultContent(
    controller: KeyboardAiController,
    state: KeyboardAiState,
) {
    // Holds the status row on top and the list of rewrites below, with the panel's standard inset
    // and gap.
    Column(modifier = Modifier.fillMaxSize().padding(KeyboardUiMetrics.panelInset), verticalArrangement = Arrangement.spacedBy(KeyboardUiMetrics.panelGap)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The status takes the width left over, so Close stays at the row's end. Close is
            // always enabled.
            Box(modifier = Modifier.weight(1f)) { PanelStatus(state, KeyboardAiPanel.REWRITE, controller) }
            PanelAction(R.string.quamemex_ime_rewrite_close, true, controller::closeRewriteResult)
        }
        val language = keyboardAiLanguage()
        // Apply and Regenerate are disabled while any request runs or AI is off.
        val idle = !state.status.isActiveRequest() && state.aiEnabled
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // No key is given, so cards are matched by position when the result list changes.
            itemsIndexed(state.rewriteResults) { index, result ->
                Surface(shape = RoundedCornerShape(14.dp), color = keyboardRaised, modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(result.tone.name.resolve(language), color = keyboardMuted, fontSize = 12.sp)
                        // Only the card whose index matches regeneratingIndex shows the progress
                        // label, and it uses the current stream status. The other cards keep their
                        // text.
                        if (state.regeneratingIndex == index) {
                            GeneratingText(keyboardMuted, 14.sp, labelRes = state.status.aiProgressLabelResource())
                        } else {
                            Text(result.text, color = keyboardText, fontSize = 15.sp)
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Both actions pass the card's index to
                            // KeyboardAiUiKtExternalSyntheticLambda35, with 0 for Apply and 1 for
                            // Regenerate.
                            PanelAction(R.string.quamemex_ime_rewrite_apply, idle, KeyboardAiUiKtExternalSyntheticLambda35(index, 0, controller)::invoke)
                            PanelAction(R.string.quamemex_ime_rewrite_regenerate, idle, KeyboardAiUiKtExternalSyntheticLambda35(index, 1, controller)::invoke)
                        }
                    }
                }
            }
        }
    }
}

/** The relationship the replies and rewrites are written for; picking one closes the page. */
@Composable
internal fun RelationshipPickerPage(
    controller: KeyboardAiController,
    state: KeyboardAiState,
) {
    val language = keyboardAiLanguage()
    // Remembered per controller, like the opening categories.
    val relationships = remember(controller) { controller.catalog.relationships() }
    Column(
        modifier = Modifier.fillMaxSize().background(keyboardPanelCanvas).padding(KeyboardUiMetrics.panelInset),
        verticalArrangement = Arrangement.spacedBy(KeyboardUiMetrics.panelGap),
    ) {
        Text(stringResource(R.string.quamemex_ime_relationship_title), color = keyboardText, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            itemsIndexed(relationships) { _, relationship ->
                val selected = relationship.id == state.selection.relationshipId.value
                val colors = KeyboardAiControlStyle.colors
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) colors.actionSelectedFill else keyboardRaised)
                        .imeClickable(true) {
                            // The relationship is saved first, and only then is the picker hidden
                            // by updating the controller's state directly.
                            controller.contextRepository.selectRelationship(RelationshipId(relationship.id))
                            controller._state.update { it.copy(relationshipPickerVisible = false) }
                        }
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The label is resolved in the panel language, so it follows the same locale
                    // rule as the other panels.
                    Text(relationship.label.resolve(language), color = if (selected) colors.actionSelectedContent else keyboardText, fontSize = 14.sp)
                }
            }
        }
    }
}

/** Shown for a few seconds each time the controller cuts text to the input limit. */
@Composable
internal fun InputLimitNotice(noticeId: Long, modifier: Modifier) {
    // Starts hidden and is not saved, so a recreated composition shows nothing until a new notice
    // id arrives.
    var visible by remember { mutableStateOf(false) }
    // Keyed on noticeId, so each new id cancels a running timer and starts the 2.5 second display
    // again. Ids of zero or less start nothing.
    LaunchedEffect(noticeId) {
        if (noticeId <= 0L) return@LaunchedEffect
        visible = true
        delay(2500)
        visible = false
    }
    // Nothing is composed while hidden, so the notice takes no space.
    if (!visible) return
    // The background is the skin's scrim colour, but the text is white under every skin.
    Surface(modifier = modifier.padding(12.dp), shape = RoundedCornerShape(12.dp), color = KeyboardAiControlStyle.palette.scrim.toComposeColor()) {
        Text(stringResource(R.string.quamemex_ime_input_limit_notice), color = Color.White, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp))
    }
}

/** The language of the panels' labels: "zh-Hans" under a Chinese locale, else "en". */
@Composable
internal fun keyboardAiLanguage(): String =
    if (LocalConfiguration.current.locales[0].language == "zh") "zh-Hans" else "en"

/** "zh-Hans" when the text holds Chinese characters, else "en". */
internal fun sourceLanguageOf(text: String): String =
    if (text.codePoints().anyMatch { Character.UnicodeScript.of(it) == Character.UnicodeScript.HAN }) "zh-Hans" else "en"
