package dev.garroren.fennetec.ime.nlp

import androidx.test.core.app.ApplicationProvider
import dev.garroren.fennetec.FlorisApplication
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.core.Subtype
import dev.garroren.fennetec.ime.editor.EditorContent
import dev.garroren.fennetec.ime.editor.EditorRange
import dev.garroren.fennetec.ime.nlp.latin.MojikeyLanguageCandidate
import app.quamemex.keyboard.engine.latin.CandidateKind
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job K2: the strip's candidates as the keyboard hands the editor text to the NLP manager. */
@RunWith(RobolectricTestRunner::class)
class LatinSuggestionsTest {
    private val nlp = NlpManager(ApplicationProvider.getApplicationContext<FlorisApplication>())
    private val subtype = Subtype.DEFAULT

    private fun type(textBeforeCursor: String, incognito: Boolean = false): List<String> = runBlocking {
        val cursor = EditorRange(textBeforeCursor.length, textBeforeCursor.length)
        nlp.suggest(subtype, EditorContent(textBeforeCursor, "", "", cursor, EditorRange.Unspecified), incognito)?.join()
        nlp.activeCandidatesFlow.value.map { it.text.toString() }
    }

    @Test
    fun prefixGetsCompletionsAndTypoGetsCorrectionCommittedOnSpace() {
        assertTrue(type("I said hel").take(3).contains("hello"))
        val typo = type("I said helo")
        assertEquals("hello", typo.first())
        val autoCommit = nlp.getAutoCommitCandidate() as MojikeyLanguageCandidate
        assertEquals("hello", autoCommit.text)
        assertEquals(CandidateKind.CORRECTION, autoCommit.languageCandidate.kind)
        // A known word is never replaced on space, nor anything with autocorrect off.
        type("I said help")
        assertEquals(null, nlp.getAutoCommitCandidate())
        FlorisPreferenceStore.model.suggestion.autocorrectEnabled.set(false)
        assertEquals("hello", type("I said helo").first())
        assertEquals(null, nlp.getAutoCommitCandidate())
        FlorisPreferenceStore.model.suggestion.autocorrectEnabled.set(true)
    }

    @Test
    fun wordsTypedTwiceAreLearnedRankHigherAndLongPressForgetsThem() {
        assertFalse(type("qua").contains("quamemex"))
        val before = type("to").indexOf("tonight")
        type("quamemex ")
        type("quamemex tonight ")
        type("quamemex tonight quamemex ")
        type("quamemex tonight quamemex tonight ")
        assertTrue(type("to").indexOf("tonight") < before)

        assertTrue(type("quamemex tonight quamemex tonight qua").contains("quamemex"))
        val word = nlp.activeCandidatesFlow.value.first { it.text == "quamemex" }
        assertTrue(word.isEligibleForUserRemoval)
        assertTrue(nlp.removeSuggestion(subtype, word))
        assertFalse(type("qua").contains("quamemex"))
    }

    @Test
    fun incognitoLearnsNothing() {
        type("quamemex ", incognito = true)
        type("quamemex quamemex ", incognito = true)
        type("quamemex quamemex quamemex ", incognito = true)
        assertFalse(type("qua").contains("quamemex"))
    }
}
