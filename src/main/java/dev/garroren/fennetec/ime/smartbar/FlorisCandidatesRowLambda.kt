/*
 * Restart lambda that reruns a FlorisCandidatesRow call with its stored mode, candidates, size,
 * handlers and modifier, using the composer passed to invoke.
 */
package dev.garroren.fennetec.ime.smartbar

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate

class FlorisCandidatesRowLambda(
    val requestedMode: CandidatesDisplayMode,
    val candidates: List<SuggestionCandidate>,
    val adjacentSize: Long,
    val onSelect: (Int) -> Unit,
    val onRemove: (Int) -> Boolean,
    val rowModifier: Modifier,
    val changed: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, changedFlags: Int) {
        // Setting bit 0 on the stored flags forces the replayed call to run instead of skipping,
        // while the remaining parameter bits are kept.
        val updateChangedFlags = Updater.updateChangedFlags(this.changed or 1)
        FlorisCandidatesRow(
            this.requestedMode, this.candidates, this.adjacentSize, this.onSelect, this.onRemove, this.rowModifier,
            composer, updateChangedFlags,
        )
    }
}
