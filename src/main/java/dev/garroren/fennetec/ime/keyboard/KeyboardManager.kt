package dev.garroren.fennetec.ime.keyboard

import android.content.Context
import android.os.LocaleList
import dev.garroren.fennetec.ime.core.SubtypeManager
import dev.garroren.fennetec.ime.editor.EditorContent
import dev.garroren.fennetec.ime.editor.EditorInstance
import dev.garroren.fennetec.ime.editor.FlorisEditorInfo
import dev.garroren.fennetec.ime.editor.InputAttributes
import dev.garroren.fennetec.ime.input.InputEventDispatcher
import dev.garroren.fennetec.ime.input.InputKeyEventReceiver
import dev.garroren.fennetec.ime.nlp.NlpManager
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate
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
    val nlpManager: NlpManager,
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

    /** Asks for the candidates of [content]; none while incognito. */
    fun resetSuggestions(content: EditorContent) {
        nlpManager.suggest(subtypeManager.activeSubtype, content, activeState.isIncognitoMode)
    }

    /**
     * Replaces the word before the cursor with [candidate]. A tapped candidate gets a space after it
     * where the language has spaces; an [autoCommit] one gets the separator from its caller.
     */
    fun commitCandidate(candidate: SuggestionCandidate, autoCommit: Boolean) {
        val subtype = subtypeManager.activeSubtype
        val word = editorInstance.activeContent.currentWordText
        if (word.isNotEmpty()) editorInstance.deleteSurroundingText(word.length, 0)
        val space = !autoCommit && subtype.primaryLocale.supportsAutoSpace
        editorInstance.commitText(candidate.text.toString() + if (space) " " else "")
        nlpManager.notifySuggestionAccepted(subtype, candidate)
        reevaluateInputShiftState()
        resetSuggestions(editorInstance.activeContent)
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
        afterEdit()
    }

    private fun afterEdit() {
        reevaluateInputShiftState()
        resetSuggestions(editorInstance.activeContent)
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
        afterEdit()
    }

    private fun handleDelete() {
        editorInstance.deleteBackwards()
        afterEdit()
    }

    /** A pending auto-commit candidate replaces the word before the space is typed. */
    private fun handleSpace() {
        val candidate = nlpManager.getAutoCommitCandidate()
        if (candidate != null) {
            commitCandidate(candidate, true)
            editorInstance.commitAutoCorrectionSeparator(" ")
        } else {
            editorInstance.commitText(" ")
        }
        afterEdit()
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
