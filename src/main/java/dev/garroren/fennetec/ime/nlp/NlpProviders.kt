/*
 * Defines the two provider contracts, spelling and suggestion, that the language engines
 * implement. In NlpManager, create runs once at construction, and every suggest waits for a
 * preload of the subtype first. The work methods suspend, so providers may do disk or model work
 * off the main thread.
 */
package dev.garroren.fennetec.ime.nlp

import android.view.textservice.SuggestionsInfo
import dev.garroren.fennetec.ime.core.Subtype
import dev.garroren.fennetec.ime.editor.EditorContent

/**
 * Checks single words for the spell checker.
 */
interface SpellingProvider {
    fun create()

    suspend fun preload(subtype: Subtype)

    /**
     * precedingWords gives the words before the checked word as context.
     */
    suspend fun spell(
        subtype: Subtype,
        word: String,
        precedingWords: List<String>,
        maxSuggestionCount: Int,
        allowPossiblyOffensive: Boolean,
        isPrivateSession: Boolean,
    ): SpellingResult
}

/**
 * Makes the candidates for the text around the cursor and learns from what the user picks.
 */
interface SuggestionProvider {
    fun create()

    suspend fun preload(subtype: Subtype)

    /**
     * Returns at most maxSuggestionCount candidates; in NlpManager only the newest request's list
     * reaches the strip.
     */
    suspend fun suggest(
        subtype: Subtype,
        content: EditorContent,
        maxSuggestionCount: Int,
        allowPossiblyOffensive: Boolean,
        isPrivateSession: Boolean,
    ): List<SuggestionCandidate>

    suspend fun notifySuggestionAccepted(subtype: Subtype, candidate: SuggestionCandidate)

    suspend fun notifySuggestionReverted(subtype: Subtype, candidate: SuggestionCandidate)

    /**
     * True only when the word was actually forgotten; NlpManager then removes candidates with the
     * same text from the strip.
     */
    suspend fun removeSuggestion(subtype: Subtype, candidate: SuggestionCandidate): Boolean

    suspend fun getListOfWords(): List<String>

    suspend fun getFrequencyForWord(word: String): Double
}

/**
 * Wraps the platform SuggestionsInfo that the spell checker service returns.
 */
class SpellingResult(val suggestionsInfo: SuggestionsInfo) {
    companion object {
        /**
         * A shared empty array for results with no suggestions.
         */
        val EMPTY_STRING_ARRAY: Array<String> = emptyArray()
    }
}
