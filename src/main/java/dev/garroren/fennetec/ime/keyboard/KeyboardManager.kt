package dev.garroren.fennetec.ime.keyboard

import android.content.Context
import android.os.LocaleList
import dev.garroren.fennetec.ime.core.SubtypeManager
import dev.garroren.fennetec.ime.editor.EditorInstance
import dev.garroren.fennetec.ime.editor.FlorisEditorInfo
import dev.garroren.fennetec.ime.editor.InputAttributes
import dev.garroren.fennetec.ime.input.InputEventDispatcher
import dev.garroren.fennetec.ime.input.InputKeyEventReceiver
import dev.garroren.fennetec.ime.text.key.KeyCode
import dev.garroren.fennetec.ime.text.keyboard.TextKeyData
import dev.garroren.fennetec.ime.text.keyboard.TextKeyboard
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The text keyboard's logic: its state, the keys it receives and what they do in the editor.
 */
class KeyboardManager(
    private val context: Context,
    val editorInstance: EditorInstance,
    val subtypeManager: SubtypeManager,
) : InputKeyEventReceiver {
    val activeState: ObservableKeyboardState = ObservableKeyboardState.new { updateActiveEvaluators() }

    val inputEventDispatcher = InputEventDispatcher(this)

    private val _activeEvaluator = MutableStateFlow(newEvaluator())
    val activeEvaluator: StateFlow<ComputingEvaluator> = _activeEvaluator.asStateFlow()

    /** The evaluator of the last characters layer shown, for the row count while another layer shows. */
    private val _lastCharactersEvaluator = MutableStateFlow(_activeEvaluator.value)
    val lastCharactersEvaluator: StateFlow<ComputingEvaluator> = _lastCharactersEvaluator.asStateFlow()

    private fun newEvaluator(): ComputingEvaluator = ComputingEvaluator(
        keyboard = TextKeyboard.load(context, activeState.keyboardMode),
        state = activeState.snapshot(),
        editorInfo = editorInstance.activeInfo,
    )

    fun updateActiveEvaluators() {
        val evaluator = newEvaluator()
        _activeEvaluator.value = evaluator
        if (evaluator.keyboard.mode == KeyboardMode.CHARACTERS) {
            _lastCharactersEvaluator.value = evaluator
        }
    }

    fun resetKeyboardLocale(@Suppress("UNUSED_PARAMETER") locales: LocaleList) {
        updateActiveEvaluators()
    }

    /** A new editor starts on the layer its input type asks for, unshifted unless the editor asks for caps. */
    suspend fun handleEditorStarted(info: FlorisEditorInfo) {
        activeState.batchEdit {
            it.keyboardMode = when (info.inputAttributes.type) {
                InputAttributes.Type.NUMBER, InputAttributes.Type.PHONE, InputAttributes.Type.DATETIME -> KeyboardMode.SYMBOLS
                else -> KeyboardMode.CHARACTERS
            }
            it.inputShiftState = InputShiftState.UNSHIFTED
            reevaluateInputShiftState()
        }
        updateActiveEvaluators()
    }

    /** Manual shift and caps lock stay; otherwise the editor's caps mode at the cursor decides. */
    fun reevaluateInputShiftState() {
        val shift = activeState.inputShiftState
        if (shift == InputShiftState.SHIFTED_MANUAL || shift == InputShiftState.CAPS_LOCK) return
        val caps = activeState.keyboardMode == KeyboardMode.CHARACTERS &&
            editorInstance.activeCursorCapsMode != InputAttributes.CapsMode.NONE
        activeState.inputShiftState = if (caps) InputShiftState.SHIFTED_AUTOMATIC else InputShiftState.UNSHIFTED
    }

    fun handleEnter() {
        editorInstance.performEnter()
        reevaluateInputShiftState()
    }

    private fun handleShiftDown() {
        activeState.inputShiftState = when (activeState.inputShiftState) {
            InputShiftState.UNSHIFTED, InputShiftState.SHIFTED_AUTOMATIC -> InputShiftState.SHIFTED_MANUAL
            InputShiftState.SHIFTED_MANUAL -> InputShiftState.CAPS_LOCK
            InputShiftState.CAPS_LOCK -> InputShiftState.UNSHIFTED
        }
    }

    private fun handleCharacter(data: TextKeyData) {
        val text = data.asString(activeState.isUppercase)
        editorInstance.commitText(text)
        if (activeState.inputShiftState != InputShiftState.CAPS_LOCK) {
            activeState.inputShiftState = InputShiftState.UNSHIFTED
        }
        reevaluateInputShiftState()
    }

    private fun handleDelete() {
        editorInstance.deleteBackwards()
        reevaluateInputShiftState()
    }

    private fun handleSpace() {
        editorInstance.commitText(" ")
        reevaluateInputShiftState()
    }

    override fun onInputKeyDown(data: TextKeyData) {
        when (data.code) {
            KeyCode.SHIFT -> handleShiftDown()
        }
    }

    override fun onInputKeyUp(data: TextKeyData) {
        when (data.code) {
            KeyCode.SHIFT -> Unit
            KeyCode.CAPS_LOCK -> activeState.inputShiftState = InputShiftState.CAPS_LOCK
            KeyCode.DELETE -> handleDelete()
            KeyCode.SPACE -> handleSpace()
            KeyCode.ENTER -> handleEnter()
            KeyCode.VIEW_CHARACTERS -> activeState.keyboardMode = KeyboardMode.CHARACTERS
            KeyCode.VIEW_SYMBOLS -> activeState.keyboardMode = KeyboardMode.SYMBOLS
            else -> if (data.isCharacter) handleCharacter(data)
        }
    }
}
