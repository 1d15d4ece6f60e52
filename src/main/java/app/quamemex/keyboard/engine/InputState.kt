/*
 * Holds an immutable snapshot of input for one locale mode; every field except the mode has a
 * default, so a fresh state has no composition or candidates, is ready, and has no error.
 */
package app.quamemex.keyboard.engine

data class InputState(
    val localeMode: InputLocaleMode,
    val composition: InputComposition = InputComposition.Empty,
    val candidates: List<InputCandidate> = emptyList(),
    val candidatePage: CandidatePage = CandidatePage(0, true),
    val isReady: Boolean = true,
    val error: InputEngineError? = null,
    val postCommitPredictionDismissed: Boolean = false,
) {
    init {
        // Duplicate ids throw because converting the ids to a set makes it smaller than the list.
        require(candidates.map(InputCandidate::id).toSet().size == candidates.size) {
            "Candidate ids must be unique within a state snapshot"
        }
    }
}

/**
 * The state a mode starts in before any session has reported one.
 */
fun initialState(mode: InputLocaleMode): InputState = InputState(localeMode = mode)
