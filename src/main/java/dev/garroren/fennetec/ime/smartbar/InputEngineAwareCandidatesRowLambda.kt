/*
 * Restart lambda that replays an InputEngineAwareCandidatesRow call with its stored input state,
 * display mode, candidates, padding, select and remove handlers, and modifier.
 */
package dev.garroren.fennetec.ime.smartbar

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import app.quamemex.keyboard.engine.InputState
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate

class InputEngineAwareCandidatesRowLambda(
    val state: InputState,
    val requestedMode: CandidatesDisplayMode,
    val candidates: List<SuggestionCandidate>,
    val extendedPadding: Long,
    val onSelect: (Int) -> Unit,
    val onRemove: (Int) -> Boolean,
    val rowModifier: Modifier,
    changed: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, changedFlags: Int) {
        // Flags of 1 set only the force bit, so the replayed row always runs rather than skipping.
        val updateChangedFlags = Updater.updateChangedFlags(1)
        InputEngineAwareCandidatesRow(
            this.state, this.requestedMode, this.candidates, this.extendedPadding, this.onSelect, this.onRemove,
            this.rowModifier, composer, updateChangedFlags,
        )
    }
}
