/*
 * Keeps the editor the keyboard types into in view: its start-of-input info, the caps mode at the
 * cursor, and a snapshot of the text around the cursor published through a StateFlow. Every edit
 * asks the lambda for the current InputConnection and returns false when there is none. Most edits
 * then call refreshContent to reread the snapshot and the caps mode. performEnter and
 * cursorCapsMode act on the info last given to handleStartInputView.
 */
package dev.garroren.fennetec.ime.editor

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The editor the keyboard types into: the current [InputConnection], as [inputConnection] hands it
 * out, and what is known of its text.
 */
class EditorInstance(
    @Suppress("unused") private val context: Context,
    private val inputConnection: () -> InputConnection?,
) {
    var activeInfo: FlorisEditorInfo = FlorisEditorInfo.Unspecified

    var activeCursorCapsMode: InputAttributes.CapsMode = InputAttributes.CapsMode.NONE

    private val _activeContentFlow = MutableStateFlow(EditorContent.Unspecified)
    val activeContentFlow: StateFlow<EditorContent> = _activeContentFlow.asStateFlow()

    var activeContent: EditorContent
        get() = _activeContentFlow.value
        set(value) {
            _activeContentFlow.value = value
        }

    fun handleStartInputView(info: FlorisEditorInfo, restarting: Boolean) {
        activeInfo = info
        // On a restart the previous caps mode is kept here, but the refreshContent call below
        // overwrites it from the editor whenever a connection exists.
        if (!restarting) {
            activeCursorCapsMode = info.initialCapsMode
        }
        refreshContent(info.initialSelection, EditorRange.Unspecified)
    }

    fun handleSelectionUpdate(oldSelection: EditorRange, newSelection: EditorRange, composing: EditorRange) {
        // newSelection only serves when the editor's extracted text reports no selection; the
        // composing range is stored as given.
        refreshContent(newSelection, composing)
    }

    fun reset() {
        activeInfo = FlorisEditorInfo.Unspecified
        activeCursorCapsMode = InputAttributes.CapsMode.NONE
        activeContent = EditorContent.Unspecified
    }

    fun getTextBeforeCursor(maxChars: Int): String =
        inputConnection()?.getTextBeforeCursor(maxChars, 0)?.toString() ?: ""

    fun commitText(text: String): Boolean = commitTextInternal(text, finishComposing = true, refresh = true)

    /** The separator typed after an auto-committed candidate, e.g. the space. */
    fun commitAutoCorrectionSeparator(separator: String): Boolean = commitText(separator)

    fun commitTextInternal(text: String, finishComposing: Boolean, refresh: Boolean): Boolean {
        val ic = inputConnection() ?: return false
        // The batch groups the finish and the commit into one editor update; only the commit's
        // result is returned.
        ic.beginBatchEdit()
        // Finishing first keeps the composing text as typed, since commitText would otherwise
        // replace the composing region with the new text.
        if (finishComposing) ic.finishComposingText()
        val committed = ic.commitText(text, 1)
        ic.endBatchEdit()
        if (refresh) refreshContent()
        return committed
    }

    fun setComposingText(text: String): Boolean {
        val ic = inputConnection() ?: return false
        // The refresh keeps the stored composing range rather than reading a new one.
        return ic.setComposingText(text, 1).also { refreshContent() }
    }

    fun finishComposingText(): Boolean = inputConnection()?.finishComposingText() ?: false

    fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        val ic = inputConnection() ?: return false
        return ic.deleteSurroundingText(beforeLength, afterLength).also { refreshContent() }
    }

    /** Deletes the selection, or else the code point before the cursor. */
    fun deleteBackwards(): Boolean {
        val ic = inputConnection() ?: return false
        val deleted = if (!ic.getSelectedText(0).isNullOrEmpty()) {
            // Committing empty text replaces the selection with nothing.
            ic.commitText("", 1)
        } else {
            // Counting in code points removes an emoji stored as a surrogate pair in one press.
            ic.deleteSurroundingTextInCodePoints(1, 0)
        }
        refreshContent()
        return deleted
    }

    /** Performs the editor's IME action, or types a new line where it has none. */
    fun performEnter(): Boolean {
        val info = activeInfo
        val action = info.imeAction
        // For example, imeOptions carrying IME_ACTION_SEND performs that action, while
        // IME_FLAG_NO_ENTER_ACTION, or no action at all as in the Unspecified info, types a
        // newline.
        return if (!info.isNoEnterAction && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            inputConnection()?.performEditorAction(action) ?: false
        } else {
            commitText("\n")
        }
    }

    /** The caps mode the editor asks for at the cursor. */
    fun cursorCapsMode(): InputAttributes.CapsMode {
        val ic = inputConnection() ?: return InputAttributes.CapsMode.NONE
        // Passing the field's input type asks only for the caps flags that field requests.
        return InputAttributes.CapsMode.fromFlags(ic.getCursorCapsMode(activeInfo.base.inputType))
    }

    private fun refreshContent(
        selection: EditorRange = EditorRange.Unspecified,
        composing: EditorRange = activeContent.composing,
    ) {
        val ic = inputConnection()
        if (ic == null) {
            // Without a connection the snapshot is cleared and the caps mode is left as it was.
            activeContent = EditorContent.Unspecified
            return
        }
        val extracted = ic.getExtractedText(ExtractedTextRequest(), 0)
        val knownSelection = when {
            // Extracted offsets are relative to startOffset and may be reversed: startOffset 100
            // with selection 7..3 gives the range 103..107.
            extracted != null && extracted.selectionStart >= 0 -> EditorRange(
                extracted.startOffset + minOf(extracted.selectionStart, extracted.selectionEnd),
                extracted.startOffset + maxOf(extracted.selectionStart, extracted.selectionEnd),
            )
            else -> selection
        }
        // The text on either side is capped at TextWindow characters, so currentWordText and
        // composingText see at most 256 of them.
        activeContent = EditorContent(
            textBeforeSelection = ic.getTextBeforeCursor(TextWindow, 0)?.toString() ?: "",
            selectedText = ic.getSelectedText(0)?.toString() ?: "",
            textAfterSelection = ic.getTextAfterCursor(TextWindow, 0)?.toString() ?: "",
            selection = knownSelection,
            composing = composing,
        )
        activeCursorCapsMode = cursorCapsMode()
    }

    companion object {
        private const val TextWindow = 256
    }
}
