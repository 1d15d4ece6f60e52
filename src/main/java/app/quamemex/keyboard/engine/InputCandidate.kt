package app.quamemex.keyboard.engine

internal data class InputCandidate(
    val id: CandidateId,
    val text: String,
    val comment: String?,
    val displayText: String,
) {
    /**
     * Both texts must be non-empty; either empty throws IllegalArgumentException at construction.
     */
    init {
        require(text.isNotEmpty()) { "Candidate text must not be empty" }
        require(displayText.isNotEmpty()) { "Candidate display text must not be empty" }
    }
}
