/*
 * Events a learner can receive, each tagged with a locale: tokens the user committed, a candidate
 * accepted along with its preceding tokens, and a correction reverted, recording the original and
 * the replacement text.
 */
package app.quamemex.keyboard.engine.latin

sealed interface LearningEvent {
    data class TokensCommitted(
        val localeTag: String,
        val tokens: List<String>,
    ) : LearningEvent

    data class CandidateAccepted(
        val localeTag: String,
        val candidate: LanguageCandidate,
        val precedingTokens: List<String>,
    ) : LearningEvent

    data class CandidateReverted(
        val localeTag: String,
        val original: String,
        val replacement: String,
    ) : LearningEvent
}
