package dev.garroren.fennetec

import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import dev.garroren.fennetec.app.FlorisPreferenceStore
import stubs.keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Suggestions through the keyboard service bound to an editor: the candidate strip as keys are tapped. */
@RunWith(RobolectricTestRunner::class)
class FlorisImeServiceSuggestionsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: FlorisApplication = ApplicationProvider.getApplicationContext()
    private val editText = EditText(context).apply { inputType = InputType.TYPE_CLASS_TEXT }

    private fun startKeyboard(): FlorisImeService {
        AndroidKeyStoreStandIn.install()
        FlorisPreferenceStore.model.suggestion.enabled.set(true)
        return Robolectric.buildService(FlorisImeService::class.java).create().get().also { bindToEditorAndShow(it, editText) }
    }

    private fun type(text: String) = text.forEach {
        if (it == ' ') compose.onNodeWithContentDescription("Space").performClick() else compose.onNodeWithText("$it").performClick()
    }

    private fun stripShows(word: String, shown: Boolean = true) = compose.waitUntil(30_000) {
        compose.onAllNodesWithText(word).fetchSemanticsNodes().isNotEmpty() == shown
    }

    @Test
    fun typoIsCorrectedOnSpaceATapCommitsALongPressForgets() {
        startKeyboard()
        type("helo")
        stripShows("hello")
        // Space commits a correction only once the candidates for "helo" itself are out.
        compose.waitUntil(30_000) { context.nlpManager().value.getAutoCommitCandidate()?.text == "hello" }
        type(" ")
        assertEquals("hello ", editText.text.toString())

        type("tomo")
        // As for "zy" below: the tap waits for the list for "tomo" itself, which a newer one no longer replaces.
        stripShows("tomo")
        stripShows("tomorrow")
        compose.onNodeWithText("tomorrow").performClick()
        assertEquals("hello tomorrow ", editText.text.toString())

        type("zyx zyx zy")
        // The list for "zy" itself (the typed word is on it) is out, so no newer list replaces it mid-press.
        stripShows("zy")
        stripShows("zyx")
        compose.onNodeWithText("zyx").performTouchInput { longClick() }
        stripShows("zyx", shown = false)
    }

    @Test
    fun aNewEditorStartsWithoutTheLastOnesCandidatesSoTheAiToolbarShows() {
        val service = startKeyboard()
        type("helo")
        stripShows("hello")
        // The system moves the keyboard to the next field: the last input finishes, the new one starts.
        val info = EditorInfo()
        (service.onCreateInputMethodInterface() as InputMethod).startInput(EditText(context).onCreateInputConnection(info), info)
        service.onStartInputView(info, false)
        stripShows("hello", shown = false)
        stripShows("Reply")
    }
}
