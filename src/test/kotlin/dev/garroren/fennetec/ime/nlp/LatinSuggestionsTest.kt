/*
 * Builds a KeyboardManager over an EditText's input connection with its own NlpManager, sends
 * typed text as key presses, and checks what the suggestion store learns, ranks, forgets and
 * commits. type() polls the NlpManager's active candidates until they belong to the word at the
 * cursor, so each assertion sees the list for that exact word rather than one for an earlier
 * prefix.
 */
package dev.garroren.fennetec.ime.nlp

import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import dev.garroren.fennetec.FlorisApplication
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.core.SubtypeManager
import dev.garroren.fennetec.ime.editor.EditorInstance
import dev.garroren.fennetec.ime.editor.FlorisEditorInfo
import dev.garroren.fennetec.ime.keyboard.KeyboardManager
import dev.garroren.fennetec.ime.nlp.latin.MojikeyLanguageCandidate
import dev.garroren.fennetec.ime.text.keyboard.TextKeyData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Suggestion learning: keys typed into an EditText through the keyboard core teach the Room store. */
@RunWith(RobolectricTestRunner::class)
class LatinSuggestionsTest {
    private val context = ApplicationProvider.getApplicationContext<FlorisApplication>()
    private val editText = EditText(context).apply { inputType = InputType.TYPE_CLASS_TEXT }
    private val nlp = NlpManager(context)
    /**
     * Starts the editor's input view first, then waits in runBlocking for the suspending
     * editor-start handler, so setup is done before any test sends a key.
     */
    private val keyboard = run {
        val info = EditorInfo()
        val connection = editText.onCreateInputConnection(info)
        val editor = EditorInstance(context) { connection }
        KeyboardManager(context, editor, SubtypeManager(context), nlp).also {
            editor.handleStartInputView(FlorisEditorInfo(info), restarting = false)
            runBlocking { it.handleEditorStarted(FlorisEditorInfo(info)) }
        }
    }

    /** Types [text] key by key and returns the candidates once those for the word at the cursor are out. */
    private fun type(text: String): List<SuggestionCandidate> {
        text.forEach { keyboard.inputEventDispatcher.sendDownUp(if (it == ' ') TextKeyData.SPACE else TextKeyData.fromLayoutName(it.toString())) }
        val word = editText.text.toString().substringAfterLast(' ')
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            val candidates = nlp.activeCandidatesFlow.value
            // A list counts as current only if one of its candidates carries the hash of the word
            // after the last space and the present cursor offset; after "qua" then " to" the text
            // is "qua to", so the word is "to" and the cursor is at 6.
            val current = candidates.any {
                val identity = (it as MojikeyLanguageCandidate).languageCandidate.identity
                identity.tokenHash == word.hashCode() && identity.selectionStart == editText.selectionStart
            }
            // An empty word, as after a trailing space, returns whatever list is there; otherwise
            // it retries every 20 ms until the 30-second deadline and then fails.
            if (word.isEmpty() || current) {
                return candidates
            }
            Thread.sleep(20)
        }
        throw AssertionError("no candidates for $word")
    }

    private fun List<SuggestionCandidate>.texts() = map { it.text.toString() }

    @Test
    fun wordsTypedTwiceAreLearnedRankHigherAndLongPressForgetsThem() {
        assertFalse(type("qua").texts().contains("quamemex"))
        // indexOf gives -1 if "tonight" is not listed, and then no later index can be below it, so
        // the test needs it listed before learning.
        val before = type(" to").texts().indexOf("tonight")
        type(" quamemex tonight quamemex tonight ")
        assertTrue(type("to").texts().indexOf("tonight") < before)

        // Forgotten while the request for the next letter is still out: that request does not bring it back.
        val word = type(" qu").first { it.text == "quamemex" }
        assertTrue(word.isEligibleForUserRemoval)
        // Sent without waiting, so the request for "qua" is still out when the removal below runs.
        keyboard.inputEventDispatcher.sendDownUp(TextKeyData.fromLayoutName("a"))
        assertTrue(nlp.removeSuggestion(keyboard.subtypeManager.activeSubtype, word))
        assertFalse(nlp.activeCandidatesFlow.value.texts().contains("quamemex"))
        assertFalse(type(" qua").texts().contains("quamemex"))
    }

    @Test
    fun incognitoLearnsNothingAndAutocorrectOffCommitsNothing() {
        keyboard.activeState.isIncognitoMode = true
        type("quamemex quamemex quamemex ")
        keyboard.activeState.isIncognitoMode = false
        assertFalse(type("qua").texts().contains("quamemex"))

        FlorisPreferenceStore.model.suggestion.autocorrectEnabled.set(false)
        assertEquals("hello", type(" helo").first().text)
        type(" ")
        assertTrue(editText.text.endsWith("helo "))
        // The preference lives in the app-wide store, so it is turned back on after the check.
        FlorisPreferenceStore.model.suggestion.autocorrectEnabled.set(true)
    }
}
