package app.quamemex.keyboard.product.ai

import android.inputmethodservice.InputMethodService
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import dev.garroren.fennetec.FlorisImeService
import java.lang.ref.WeakReference

/**
 * The keyboard AI's editor port over the service's current InputConnection. Every call first checks
 * that its generation is the editor session that is current now and that the connection is the one
 * it was captured on; otherwise it leaves the host untouched.
 */
internal class AndroidKeyboardAiEditorPort(
    private val service: InputMethodService,
    private val currentGeneration: () -> Long,
) : KeyboardAiEditorPort {

    private fun connection(generation: Long): InputConnection? =
        service.currentInputConnection?.takeIf { generation == currentGeneration() }

    private fun connection(context: KeyboardAiAutoCommitContext): InputConnection? =
        connection(context.generation)?.takeIf { it === context.connection.get() }

    override fun snapshot(generation: Long): KeyboardAiEditorSnapshot {
        val ic = connection(generation) ?: return KeyboardAiEditorSnapshot(generation)
        // A host that reports no text gives no anchor, so nothing is written at a guessed place.
        val extracted = ic.getExtractedText(ExtractedTextRequest(), 0)
            ?: return KeyboardAiEditorSnapshot(generation)
        val hostText = extracted.text?.toString().orEmpty()
        val start = extracted.selectionStart.coerceIn(0, hostText.length)
        val end = extracted.selectionEnd.coerceIn(0, hostText.length)
        val selectedText = ic.getSelectedText(0)?.toString().orEmpty()
        val identity = WeakReference<Any>(ic)
        return KeyboardAiEditorSnapshot(
            generation = generation,
            hostText = hostText,
            selectedText = selectedText,
            insertionAnchor = KeyboardAiInsertionAnchor(generation, minOf(start, end), maxOf(start, end), hostText, identity),
            replacementAnchor = if (selectedText.isNotEmpty() && start != end) {
                KeyboardAiReplacementAnchor(generation, minOf(start, end), maxOf(start, end), selectedText, identity)
            } else {
                null
            },
        )
    }

    override fun captureAutoCommitContext(generation: Long): KeyboardAiAutoCommitContext? {
        val anchor = snapshot(generation).insertionAnchor ?: return null
        val ic = anchor.connectionIdentity?.get() ?: return null
        return KeyboardAiAutoCommitContext(generation, anchor, WeakReference(ic))
    }

    // The first delta replaces the anchored selection; each later one goes after the text already
    // streamed. Null stops streaming into the host.
    override fun applyStreamDelta(
        context: KeyboardAiAutoCommitContext,
        anchor: KeyboardAiInsertionAnchor,
        delta: String,
    ): KeyboardAiInsertionAnchor? {
        val ic = connection(context) ?: return null
        ic.beginBatchEdit()
        val committed =
            try {
                ic.setSelection(anchor.selectionStart, anchor.selectionEnd) && ic.commitText(delta, 1)
            } finally {
                ic.endBatchEdit()
            }
        if (!committed) return null
        val end = anchor.selectionStart + delta.length
        context.streamedEnd = end
        return anchor.copy(selectionStart = end, selectionEnd = end)
    }

    // Puts back what the anchor covered before streaming began (the selected text, if any) and
    // restores its selection.
    override fun rollbackStreamedText(
        context: KeyboardAiAutoCommitContext,
        anchor: KeyboardAiInsertionAnchor,
    ): Boolean {
        val end = context.streamedEnd ?: return true
        val ic = connection(context) ?: return false
        val original = anchor.hostText?.substring(anchor.selectionStart, anchor.selectionEnd).orEmpty()
        ic.beginBatchEdit()
        try {
            if (!ic.setSelection(anchor.selectionStart, end) || !ic.commitText(original, 1)) return false
            ic.setSelection(anchor.selectionStart, anchor.selectionEnd)
        } finally {
            ic.endBatchEdit()
        }
        context.streamedEnd = null
        return true
    }

    override fun applyAutoCommit(context: KeyboardAiAutoCommitContext, text: String): Boolean {
        val ic = connection(context) ?: return false
        ic.beginBatchEdit()
        return try {
            ic.setSelection(context.anchor.selectionStart, context.anchor.selectionEnd) &&
                // The keyboard commits through its editor, so its suggestions and engine follow the text
                ((service as? FlorisImeService)?.commitKeyboardAiGeneratedText(text) ?: ic.commitText(text, 1))
        } finally {
            ic.endBatchEdit()
        }
    }

    override fun apply(effect: KeyboardAiEditorEffect): Boolean {
        val ic = connection(effect.generation) ?: return false
        return when (effect) {
            is KeyboardAiEditorEffect.Insert -> insert(ic, effect)
            is KeyboardAiEditorEffect.DeleteBeforeCursor ->
                if (ic.getSelectedText(0).isNullOrEmpty()) {
                    val before = ic.getTextBeforeCursor(2, 0)
                    val count = if (before != null && before.length == 2 && Character.isSurrogatePair(before[0], before[1])) 2 else 1
                    ic.deleteSurroundingText(count, 0)
                } else {
                    ic.commitText("", 1)
                }
            is KeyboardAiEditorEffect.ClearHostInput -> {
                val length = ic.getExtractedText(ExtractedTextRequest(), 0)?.text?.length ?: 0
                ic.beginBatchEdit()
                try {
                    ic.setSelection(0, length) && ic.commitText("", 1)
                } finally {
                    ic.endBatchEdit()
                }
            }
            is KeyboardAiEditorEffect.SendHostAction ->
                ic.performEditorAction(
                    (service.currentInputEditorInfo?.imeOptions ?: 0) and EditorInfo.IME_MASK_ACTION,
                )
        }
    }

    // An anchor taken with a host snapshot stands for that whole text (the rewrite draft is seeded
    // from it), which is replaced only while the host still holds it; an anchor without one is a
    // plain selection.
    private fun insert(ic: InputConnection, effect: KeyboardAiEditorEffect.Insert): Boolean {
        val anchor = effect.anchor
        if (anchor != null && anchor.connectionIdentity?.get().let { it != null && it !== ic }) return false
        val hostText = anchor?.hostText
        ic.beginBatchEdit()
        return try {
            when {
                anchor == null -> ic.commitText(effect.text, 1)
                hostText != null -> {
                    val current = ic.getExtractedText(ExtractedTextRequest(), 0)?.text?.toString()
                    current == hostText && ic.setSelection(0, hostText.length) && ic.commitText(effect.text, 1)
                }
                else -> ic.setSelection(anchor.selectionStart, anchor.selectionEnd) && ic.commitText(effect.text, 1)
            }
        } finally {
            ic.endBatchEdit()
        }
    }
}
