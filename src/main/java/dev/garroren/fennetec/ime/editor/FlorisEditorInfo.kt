package dev.garroren.fennetec.ime.editor

import android.view.inputmethod.EditorInfo

/**
 * The keyboard's view of the framework's [EditorInfo].
 */
class FlorisEditorInfo(val base: EditorInfo) {
    val packageName: String? get() = base.packageName

    val inputAttributes = InputAttributes(base.inputType)

    val initialSelection = EditorRange(
        minOf(base.initialSelStart, base.initialSelEnd),
        maxOf(base.initialSelStart, base.initialSelEnd),
    )

    val initialCapsMode: InputAttributes.CapsMode get() = InputAttributes.CapsMode.fromFlags(base.initialCapsMode)

    /** The IME action of the editor, e.g. [EditorInfo.IME_ACTION_SEND]. */
    val imeAction: Int get() = base.imeOptions and EditorInfo.IME_MASK_ACTION

    /** True when the editor asks that Enter types a new line instead of performing its action. */
    val isNoEnterAction: Boolean get() = base.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0

    val isRichInputEditor: Boolean get() = base.inputType != 0

    companion object {
        val Unspecified = FlorisEditorInfo(EditorInfo())
    }
}
