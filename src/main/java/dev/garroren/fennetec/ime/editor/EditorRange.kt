package dev.garroren.fennetec.ime.editor

/**
 * A range in the editor text, start inclusive and end exclusive. Negative bounds mean unknown.
 */
data class EditorRange(val start: Int, val end: Int) {
    val isValid: Boolean get() = start >= 0 && end >= start

    val isSelectionMode: Boolean get() = isValid && start != end

    val length: Int get() = if (isValid) end - start else 0

    companion object {
        val Unspecified = EditorRange(-1, -1)
    }
}
