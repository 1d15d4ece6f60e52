/*
 * Draws the smartbar row, which picks one of three contents on every recomposition. Inline
 * autofill chips from NlpInlineAutofill come first. Otherwise, when an AI controller exists, its
 * panel is KEYBOARD and NlpManager has no candidates, the AI toolbar fills the row. In every other
 * case the candidates row is shown. Turning off the pref returns before any flow is collected.
 */
package dev.garroren.fennetec.ime.smartbar

import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ui.KeyboardAiToolbar
import dev.garroren.fennetec.FlorisImeService
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.florisApplication
import dev.garroren.fennetec.ime.keyboard.FlorisImeSizing
import dev.garroren.fennetec.ime.nlp.NlpInlineAutofill
import dev.garroren.fennetec.ime.theme.FlorisImeUi
import dev.garroren.jetpref.datastore.model.collectAsState
import org.fennetec.lib.snygg.ui.SnyggRow

/**
 * The bar above the keys: the inline autofill chips while the autofill service offers some, else
 * the candidates row; with no candidates and no AI panel open, the AI toolbar that opens the
 * panels. Hidden when prefs `smartbar.enabled` is off.
 */
@Composable
fun Smartbar() {
    val prefs by FlorisPreferenceStore
    val enabled by prefs.smartbar.enabled.collectAsState()
    if (!enabled) return
    // Collected so the row switches between chips and candidates as soon as the autofill list
    // changes.
    val chips by NlpInlineAutofill.suggestions.collectAsState()
    val nlpManager by LocalContext.current.florisApplication().nlpManager
    val candidates by nlpManager.activeCandidatesFlow.collectAsState()
    val aiController = FlorisImeService.keyboardAiController()
    // Null when there is no controller, which rules out the toolbar branch.
    val aiState = aiController?.state?.collectAsState()?.value
    SnyggRow(
        elementName = FlorisImeUi.Smartbar.elementName,
        modifier = Modifier.fillMaxWidth().height(FlorisImeSizing.smartbarHeight),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (chips.isNotEmpty()) {
            Row(
                modifier = Modifier.weight(1f).fillMaxHeight().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                for (chip in chips) {
                    // A chip view may still sit in the parent of an earlier composition, and a
                    // view that already has a parent cannot be added again, so it is detached
                    // first.
                    AndroidView(factory = { chip.view.also { (it.parent as? ViewGroup)?.removeView(it) } })
                }
            }
        } else if (aiController != null && aiState?.panel == KeyboardAiPanel.KEYBOARD && candidates.isEmpty()) {
            Row(modifier = Modifier.weight(1f)) { KeyboardAiToolbar(aiController, aiState, editorEnabled = true) }
        } else {
            CandidatesRow(modifier = Modifier.weight(1f))
        }
    }
}
