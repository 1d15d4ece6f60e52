package dev.garroren.fennetec.ime.keyboard

import dev.garroren.fennetec.ime.editor.FlorisEditorInfo
import dev.garroren.fennetec.ime.text.key.KeyCode
import dev.garroren.fennetec.ime.text.keyboard.TextKeyData

/**
 * Works out how the keys of [keyboard] look under [state] and the editor [editorInfo].
 */
data class ComputingEvaluator(
    val keyboard: Keyboard,
    val state: KeyboardState,
    val editorInfo: FlorisEditorInfo,
) {
    /** The label a key shows: a character in the shift state, else the [functionLabel] given. */
    fun computeLabel(data: TextKeyData, functionLabel: String): String =
        if (data.isCharacter) data.asString(state.isUppercase) else functionLabel

    /** Whether a key is drawn as active, e.g. shift while shifted. */
    fun isActive(data: TextKeyData): Boolean = when (data.code) {
        KeyCode.SHIFT -> state.inputShiftState != InputShiftState.UNSHIFTED
        KeyCode.CAPS_LOCK -> state.inputShiftState == InputShiftState.CAPS_LOCK
        else -> false
    }
}
