/*
 * Builds the IME's text input area as a column: an optional AI rewrite bar, then the smartbar,
 * then either the quick actions overflow panel or a keyboard box of fixed height. Inside that box
 * one content is chosen in priority order: the AI panel wrapping the keyboard, the engine
 * candidate grid, the suggestion candidate grid, or the plain text keyboard. A voice download
 * popup is layered over the bottom of the box whichever content is chosen. Every input is a
 * collected flow from the keyboard manager, AI controller, input engine, NLP manager or picker
 * singletons, so any emission recomposes the layout and can switch the content. The two picker
 * grids commit a tapped entry through the keyboard manager or the engine.
 */
package dev.garroren.fennetec.ime.text

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.quamemex.keyboard.engine.InputCandidate
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.ui.KeyboardAiContent
import app.quamemex.keyboard.product.ui.KeyboardAiRewriteBar
import app.mojikey.keyboard.R
import dev.garroren.fennetec.FlorisImeService
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.florisApplication
import dev.garroren.fennetec.ime.keyboard.FlorisImeSizing
import dev.garroren.fennetec.ime.keyboard.KeyboardManager
import dev.garroren.fennetec.ime.keyboard.ProvideKeyboardRowBaseHeightOverride
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate
import dev.garroren.fennetec.ime.smartbar.FlorisCandidatePickerState
import dev.garroren.fennetec.ime.smartbar.IncognitoDisplayMode
import dev.garroren.fennetec.ime.smartbar.InlineSuggestionsStyleCache
import dev.garroren.fennetec.ime.smartbar.RimeCandidatePickerState
import dev.garroren.fennetec.ime.smartbar.Smartbar
import dev.garroren.fennetec.ime.smartbar.quickaction.QuickActionsOverflowPanel
import dev.garroren.fennetec.ime.text.keyboard.TextKeyboard
import dev.garroren.fennetec.ime.text.keyboard.TextKeyboardLayout
import dev.garroren.fennetec.keyboardManager
import dev.garroren.jetpref.datastore.model.collectAsState
import kotlinx.coroutines.flow.MutableStateFlow
import org.fennetec.lib.snygg.ui.SnyggIcon

@Composable
fun TextInputLayout(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val keyboardManager by context.keyboardManager()
    val prefs by FlorisPreferenceStore
    val keyboardState by keyboardManager.activeState.collectAsState()
    val activeEvaluator by keyboardManager.activeEvaluator.collectAsState()
    val engineController = FlorisImeService.keyboardAiController()
    // When there is no AI controller, this remembered null flow is collected instead, so
    // collectAsState is still called on every composition; a null state makes every AI branch
    // below false.
    val fallbackAiStateFlow = remember { MutableStateFlow<KeyboardAiState?>(null) }
    val keyboardAiState = (engineController?.state ?: fallbackAiStateFlow).collectAsState()
    val lastCharactersEvaluator by keyboardManager.lastCharactersEvaluator.collectAsState()
    // Row count of the current text keyboard, used to split the AI panel's keyboard area into rows
    val keyboardRowCount by remember {
        derivedStateOf {
            // Falls back to the last characters evaluator when the active one is not a text
            // keyboard, and gives 0 when neither is; a keyboard whose arrangement has 4 rows gives
            // 4.
            val keyboard = activeEvaluator.keyboard as? TextKeyboard
                ?: lastCharactersEvaluator.keyboard as? TextKeyboard
            keyboard?.arrangement?.size ?: 0
        }
    }
    // With no input engine controller this is null, so candidates are empty and hasComposition is
    // false, which keeps the engine picker branch from ever showing.
    val engineState = FlorisImeService.inputEngineControllerOrNull()?.state?.collectAsState()
    val rimeCandidates = engineState?.value?.candidates.orEmpty()
    val hasComposition = engineState?.value?.composition?.text?.isNotEmpty() ?: false
    val nlpManager by context.florisApplication().nlpManager
    val florisCandidates by nlpManager.activeCandidatesFlow.collectAsState()
    val showRimePicker by RimeCandidatePickerState.expanded.collectAsState()
    val showFlorisPicker by FlorisCandidatePickerState.expanded.collectAsState()
    InlineSuggestionsStyleCache()

    Box(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The `== true` and `== false` comparisons make a null state fail the test, so the
            // `!!` below only runs on a non-null state; the bar shows only while REWRITE is open,
            // has no results yet and its own request has not failed.
            if (engineController != null &&
                keyboardAiState.value?.panel == KeyboardAiPanel.REWRITE &&
                keyboardAiState.value?.rewriteResults?.isEmpty() == true &&
                keyboardAiState.value?.ownRequestFailedFor(KeyboardAiPanel.REWRITE) == false
            ) {
                KeyboardAiRewriteBar(engineController, keyboardAiState.value!!)
            }
            Smartbar()

            // Flag set while the quick actions overflow panel replaces the keyboard
            if (keyboardState.getFlag(0x10000uL)) {
                QuickActionsOverflowPanel()
            } else {
                // The height is fixed to the keyboard UI height, so the keyboard, the AI panel and
                // both pickers all take the same area.
                Box(
                    modifier = Modifier.height(FlorisImeSizing.keyboardUiHeight()).fillMaxWidth(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    val incognitoMode by prefs.keyboard.incognitoDisplayMode.collectAsState()
                    // Flag set while incognito mode is active
                    if (activeEvaluator.state.getFlag(0x8000uL) &&
                        incognitoMode == IncognitoDisplayMode.DISPLAY_BEHIND_KEYBOARD
                    ) {
                        // Composed before the keyboard content, so the keys are drawn on top and
                        // the icon shows behind them, as DISPLAY_BEHIND_KEYBOARD requires.
                        SnyggIcon(
                            "incognito-mode-indicator",
                            null,
                            Modifier.matchParentSize().align(Alignment.Center),
                            painterResource(R.drawable.ic_incognito),
                        )
                    }
                    // Any AI panel other than KEYBOARD takes precedence over both candidate
                    // pickers and replaces the plain keyboard.
                    if (engineController != null &&
                        keyboardAiState.value != null &&
                        keyboardAiState.value!!.panel != KeyboardAiPanel.KEYBOARD
                    ) {
                        KeyboardAiContent(engineController, keyboardAiState.value!!) { contentHeight ->
                            ProvideKeyboardRowBaseHeightOverride(contentHeight / keyboardRowCount.coerceAtLeast(1)) {
                                TextKeyboardLayout(evaluator = activeEvaluator)
                            }
                        }
                    } else if (showRimePicker && hasComposition && rimeCandidates.isNotEmpty()) {
                        RimeCandidatePicker(rimeCandidates)
                    } else if (showFlorisPicker && florisCandidates.isNotEmpty()) {
                        FlorisCandidatePicker(florisCandidates)
                    } else {
                        TextKeyboardLayout(evaluator = activeEvaluator)
                    }
                    // Composed last, so the popup sits above whichever content was chosen, centred
                    // 12.dp above the bottom edge.
                    Box(
                        modifier = Modifier.fillMaxSize().padding(bottom = 12.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        VoiceDownloadPopup()
                    }
                }
            }
        }
    }
}

@Composable
private fun CandidateItem(list: List<SuggestionCandidate>, keyboardManager: KeyboardManager, index: Int) {
    val candidate = list[index]
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { keyboardManager.commitCandidate(list[index], false) },
        contentAlignment = Alignment.Center,
    ) {
        Text(text = candidate.text.toString())
    }
}

@Composable
fun FlorisCandidatePicker(candidates: List<SuggestionCandidate>) {
    val context = LocalContext.current
    val keyboardManager by context.keyboardManager()
    // Three fixed columns, so 7 candidates fill rows of 3, 3 and 1; the grid scrolls when there
    // are more rows than the keyboard height can show.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier
            .fillMaxWidth()
            .height(FlorisImeSizing.keyboardUiHeight().coerceAtLeast(0.dp))
            .padding(horizontal = FlorisImeSizing.contentHorizontalInset)
    ) {
        items(candidates.size) { index ->
            CandidateItem(candidates, keyboardManager, index)
        }
    }
}

@Composable
fun RimeCandidatePicker(candidates: List<InputCandidate>) {
    // Four fixed columns over the same keyboard-sized area as the suggestion grid.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier
            .fillMaxWidth()
            .height(FlorisImeSizing.keyboardUiHeight().coerceAtLeast(0.dp))
            .padding(horizontal = FlorisImeSizing.contentHorizontalInset)
    ) {
        items(candidates.size) { index ->
            // Engine candidates are selected in the input engine, which commits them.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { FlorisImeService.selectInputEngineCandidate(candidates[index].id) },
                contentAlignment = Alignment.Center,
            ) {
                Text(text = candidates[index].text)
            }
        }
    }
}
