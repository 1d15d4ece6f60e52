package dev.garroren.fennetec.ime.keyboard

import android.content.Context
import android.os.LocaleList
import app.quamemex.keyboard.engine.InputKeyEvent
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import dev.garroren.fennetec.FlorisImeService
import dev.garroren.fennetec.FlorisImeServiceReference
import dev.garroren.fennetec.ime.core.SubtypeManager
import dev.garroren.fennetec.ime.editor.EditorContent
import dev.garroren.fennetec.ime.editor.EditorInstance
import dev.garroren.fennetec.ime.editor.EditorRange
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

    /**
     * A new editor starts on the layer its input type asks for, unshifted unless the editor asks for caps,
     * and without the last editor's candidates (while any are shown, the strip hides the AI toolbar).
     */
    suspend fun handleEditorStarted(info: FlorisEditorInfo) {
        nlpManager.clearSuggestions()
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

    /**
     * Manual shift and caps lock stay; otherwise the editor's caps mode at the cursor decides, or,
     * while the AI rewrite draft takes the keys, the start of the draft.
     */
    fun reevaluateInputShiftState() {
        val shift = activeState.inputShiftState
        if (shift == InputShiftState.SHIFTED_MANUAL || shift == InputShiftState.CAPS_LOCK) return
        val draft = rewriteEditorContent()
        val caps = activeState.keyboardMode == KeyboardMode.CHARACTERS && if (draft != null) {
            draft.textBeforeSelection.isBlank()
        } else {
            editorInstance.activeCursorCapsMode != InputAttributes.CapsMode.NONE
        }
        activeState.inputShiftState = if (caps) InputShiftState.SHIFTED_AUTOMATIC else InputShiftState.UNSHIFTED
    }

    /** Enter goes to the rewrite draft, else to the input engine, else performs the editor's action. */
    fun handleEnter() {
        if (FlorisImeService.consumeKeyboardAiRewriteKey(newline = true)) return
        if (!FlorisImeService.processInputEngineEvent(InputKeyEvent.Enter)) {
            editorInstance.performEnter()
        }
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
        // The rewrite draft takes the key first, then the input engine, then the editor.
        if (!FlorisImeService.consumeKeyboardAiRewriteKey(text = text) &&
            !FlorisImeService.processInputEngineEvent(InputKeyEvent.Character(text.codePointAt(0)))
        ) {
            editorInstance.commitText(text)
        }
        if (activeState.inputShiftState != InputShiftState.CAPS_LOCK) {
            activeState.inputShiftState = InputShiftState.UNSHIFTED
        }
        afterEdit()
    }

    private fun handleDelete() {
        if (FlorisImeService.consumeKeyboardAiRewriteKey(backspace = true)) return
        if (!FlorisImeService.processInputEngineEvent(InputKeyEvent.Backspace)) {
            editorInstance.deleteBackwards()
        }
        afterEdit()
    }

    /** A pending auto-commit candidate replaces the word before the space is typed. */
    private fun handleSpace() {
        if (FlorisImeService.consumeKeyboardAiRewriteKey(text = " ")) return
        if (FlorisImeService.processInputEngineEvent(InputKeyEvent.Space)) {
            afterEdit()
            return
        }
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
            KeyCode.VOICE_INPUT -> FlorisImeServiceReference.get()?.startOrStopLocalVoiceTyping()
            else -> if (data.isCharacter) handleCharacter(data)
        }
    }

    companion object {
        /** The AI rewrite draft as editor content, while the rewrite panel takes the keys; else null. */
        fun rewriteEditorContent(): EditorContent? {
            val state = FlorisImeService.keyboardAiController()?.state?.value ?: return null
            if (state.panel != KeyboardAiPanel.REWRITE) return null
            val draft = state.rewriteInput
            val start = minOf(state.rewriteSelectionStart, state.rewriteSelectionEnd).coerceIn(0, draft.length)
            val end = maxOf(state.rewriteSelectionStart, state.rewriteSelectionEnd).coerceIn(start, draft.length)
            return EditorContent(
                textBeforeSelection = draft.substring(0, start),
                selectedText = draft.substring(start, end),
                textAfterSelection = draft.substring(end),
                selection = EditorRange(start, end),
                composing = EditorRange.Unspecified,
            )
        }
    }
}
