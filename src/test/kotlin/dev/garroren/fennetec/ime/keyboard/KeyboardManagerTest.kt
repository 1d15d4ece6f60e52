package dev.garroren.fennetec.ime.keyboard

import android.app.Application
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.core.SubtypeManager
import dev.garroren.fennetec.ime.editor.EditorInstance
import dev.garroren.fennetec.ime.editor.FlorisEditorInfo
import dev.garroren.fennetec.ime.nlp.NlpManager
import dev.garroren.fennetec.ime.text.keyboard.TextKeyData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The keyboard core over an EditText's input connection. */
@RunWith(RobolectricTestRunner::class)
class KeyboardManagerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    private fun keyboardFor(editText: EditText, imeOptions: Int = 0): KeyboardManager {
        // Suggestions come with their own tests; here a late candidate would race the typed keys.
        FlorisPreferenceStore.model.suggestion.enabled.set(false)
        editText.imeOptions = imeOptions
        val info = EditorInfo()
        val connection = editText.onCreateInputConnection(info)
        val editor = EditorInstance(context) { connection }
        val manager = KeyboardManager(context, editor, SubtypeManager(context), NlpManager(context))
        val floris = FlorisEditorInfo(info)
        editor.handleStartInputView(floris, restarting = false)
        runBlocking { manager.handleEditorStarted(floris) }
        return manager
    }

    private fun KeyboardManager.type(vararg keys: TextKeyData) = keys.forEach { inputEventDispatcher.sendDownUp(it) }

    private fun char(c: Char) = TextKeyData.fromLayoutName(c.toString())

    @Test
    fun typingWithShiftDigitAndBackspaceLandsInTheEditor() {
        val editText = EditText(context).apply { inputType = InputType.TYPE_CLASS_TEXT }
        val keyboard = keyboardFor(editText)

        keyboard.type(TextKeyData.SHIFT, char('h'), char('i'), char('x'), TextKeyData.DELETE)
        keyboard.type(TextKeyData.VIEW_SYMBOLS, char('2'), TextKeyData.VIEW_CHARACTERS, TextKeyData.SPACE, char('o'))

        assertEquals("Hi2 o", editText.text.toString())
        assertEquals(KeyboardMode.CHARACTERS, keyboard.activeEvaluator.value.keyboard.mode)
    }

    @Test
    fun shiftCyclesThroughCapsLockAndAutoCapsFollowsTheEditor() {
        val editText = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
        val keyboard = keyboardFor(editText)
        // An empty sentence field starts shifted and unshifts after one letter.
        assertEquals(InputShiftState.SHIFTED_AUTOMATIC, keyboard.activeState.inputShiftState)
        keyboard.type(char('a'), char('b'))
        keyboard.type(TextKeyData.SHIFT, TextKeyData.SHIFT)
        assertEquals(InputShiftState.CAPS_LOCK, keyboard.activeState.inputShiftState)
        keyboard.type(char('c'), char('d'), TextKeyData.SHIFT)
        assertEquals(InputShiftState.UNSHIFTED, keyboard.activeState.inputShiftState)
        keyboard.type(char('e'))
        assertEquals("AbCDe", editText.text.toString())
        assertFalse(keyboard.activeEvaluator.value.state.isUppercase)
    }

    @Test
    fun enterPerformsTheEditorActionOrTypesANewLine() {
        var action = -1
        val actionField = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            setOnEditorActionListener { _, id, _ -> action = id; true }
        }
        keyboardFor(actionField, EditorInfo.IME_ACTION_SEND).type(char('x'), TextKeyData.ENTER)
        assertEquals(EditorInfo.IME_ACTION_SEND, action)
        assertEquals("x", actionField.text.toString())

        val multiLine = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        keyboardFor(multiLine, EditorInfo.IME_ACTION_NONE).type(char('x'), TextKeyData.ENTER, char('y'))
        assertEquals("x\ny", multiLine.text.toString())
    }
}
