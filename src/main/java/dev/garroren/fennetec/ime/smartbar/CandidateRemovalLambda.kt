/*
 * Removes the suggestion at a given index through the NLP manager, but only when that candidate
 * allows user removal, and returns whether a removal was reported.
 */
package dev.garroren.fennetec.ime.smartbar

import dev.garroren.fennetec.ime.core.SubtypeManager
import dev.garroren.fennetec.ime.nlp.NlpManager
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate

class CandidateRemovalLambda(
    val candidates: List<SuggestionCandidate>,
    val nlpManager: Lazy<NlpManager>,
    val subtypeManager: Lazy<SubtypeManager>,
    val variant: Int,
) : Function1<Int, Boolean> {

    override fun invoke(index: Int): Boolean {
        when (variant) {
            0 -> {
                // The index must lie within candidates, or the list lookup throws.
                val candidate = this.candidates[index]
                return if (candidate.isEligibleForUserRemoval) {
                    // Both managers are Lazy, so they are resolved on the first eligible removal,
                    // and the subtype used is whatever activeSubtypeFlow holds at that moment.
                    this.nlpManager.value.removeSuggestion(this.subtypeManager.value.activeSubtypeFlow.value, candidate)
                } else {
                    // Ineligible candidates return false without touching either manager.
                    false
                }
            }
            else -> {
                val candidate = this.candidates[index]
                return if (candidate.isEligibleForUserRemoval) {
                    this.nlpManager.value.removeSuggestion(this.subtypeManager.value.activeSubtypeFlow.value, candidate)
                } else {
                    false
                }
            }
        }
    }
}
