/*
 * Stores the arguments of one CandidateItem call so Compose can rerun that composable later as a
 * restart lambda. invoke passes the stored candidate, mode, modifier, click handlers and padding
 * back to CandidateItem with the composer it is given.
 */
package dev.garroren.fennetec.ime.smartbar

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate

class CandidateItemLambda(
    val candidate: SuggestionCandidate,
    val requestedMode: CandidatesDisplayMode,
    val modifier: Modifier,
    val onClick: () -> Unit,
    val onLongClick: () -> Unit,
    val extendedPadding: Long,
    changed: Int,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, changedFlags: Int) {
        val updateChangedFlags = Updater.updateChangedFlags(1)
        CandidateItem(
            this.candidate, this.requestedMode, this.modifier, this.onClick, this.onLongClick, this.extendedPadding,
            composer, updateChangedFlags,
        )
    }
}
