/*
 * Holds one suggestion, whose display text defaults to its text.
 */
package app.quamemex.keyboard.engine

data class InputCandidate(
    val id: String,
    val text: String,
    val comment: String? = null,
    val displayText: String = text,
) {
    init {
        // Empty values throw IllegalArgumentException.
        require(text.isNotEmpty()) { "Candidate text must not be empty" }
        require(displayText.isNotEmpty()) { "Candidate display text must not be empty" }
    }
}
