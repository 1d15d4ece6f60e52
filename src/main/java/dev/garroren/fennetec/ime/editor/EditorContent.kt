package dev.garroren.fennetec.ime.editor

/**
 * What the keyboard knows of the text around the cursor: the text before, in and after the
 * selection, and the absolute [selection] and [composing] ranges.
 */
data class EditorContent(
    val textBeforeSelection: String,
    val selectedText: String,
    val textAfterSelection: String,
    val selection: EditorRange,
    val composing: EditorRange,
) {
    /** The letters (and apostrophes) that run up to the cursor, e.g. "wor" in "hello wor|". */
    val currentWordText: String
        get() = if (selection.isSelectionMode) "" else textBeforeSelection.takeLastWhile { it.isLetterOrDigit() || it == '\'' }

    /** The composing text, when the composing region lies within the known text before the cursor. */
    val composingText: String
        get() {
            if (!composing.isValid || !selection.isValid || composing.end != selection.start) return ""
            val length = composing.length
            return if (length <= textBeforeSelection.length) textBeforeSelection.takeLast(length) else ""
        }

    companion object {
        val Unspecified = EditorContent("", "", "", EditorRange.Unspecified, EditorRange.Unspecified)
    }
}
