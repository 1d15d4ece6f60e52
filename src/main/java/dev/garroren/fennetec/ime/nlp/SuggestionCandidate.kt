package dev.garroren.fennetec.ime.nlp

/**
 * One entry of the candidate strip.
 */
interface SuggestionCandidate {
    val text: CharSequence

    /** Committed on space without a tap. */
    val isEligibleForAutoCommit: Boolean

    /** A long press may remove it from what the keyboard has learned. */
    val isEligibleForUserRemoval: Boolean

    val sourceProvider: SuggestionProvider?
}

/**
 * The text of the primary clip, offered on the strip.
 */
class ClipboardSuggestionCandidate(
    override val text: CharSequence,
    override val sourceProvider: SuggestionProvider? = null,
) : SuggestionCandidate {
    override val isEligibleForAutoCommit: Boolean get() = false
    override val isEligibleForUserRemoval: Boolean get() = false
}
