package app.quamemex.keyboard.product.ui

import android.view.inputmethod.InputConnection
import dev.garroren.fennetec.ime.editor.AbstractEditorInstance
import dev.garroren.fennetec.ime.editor.EditorContent
import dev.garroren.fennetec.ime.editor.EditorRange

/**
 * Replaces [previousText] before the cursor with [text], records the expected editor content
 * and applies the change through [connection].
 */
private suspend fun AbstractEditorInstance.commitComposingText(
    selection: EditorRange,
    previousText: String,
    composingRange: EditorRange?,
    text: String,
    editorContent: EditorContent,
    connection: InputConnection,
): Boolean {
    // The cursor ends up right after the replacement text.
    val newCursorPos = text.length - previousText.length + selection.end
    // E.g. cursor 10, "hel" (3) replaced by "hello" (5): 10 + 5 − 3 = 12.
    val updatedRange = EditorRange(newCursorPos, newCursorPos)
    _lastCommitPosition.handleCommit(updatedRange)
    val finalText = editorContent.textBeforeSelection.removeSuffix(previousText) + text

    val newContent = enforceHostComposingPolicy(
        generateCopy(editorContent, updatedRange, finalText),
        activeInfoFlow.value,
    )
    // Queued before the connection calls, so the expected state exists when the editor reports the
    // change.
    expectedContentQueue.push(newContent)

    if (composingRange != null) {
        connection.setComposingText(text, 1)
    } else {
        connection.finishComposingText()
        // No composing region: remove the old text by its length, then commit.
        connection.deleteSurroundingText(previousText.length, 0)
        connection.commitText(text, 1)
    }
    return connection.finishComposingText()
}
