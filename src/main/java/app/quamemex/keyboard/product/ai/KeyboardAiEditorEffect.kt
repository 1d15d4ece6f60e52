/*
 * Lists the edits the AI feature can ask the host editor to make, and every effect carries the
 * generation it belongs to.
 */
package app.quamemex.keyboard.product.ai

internal sealed interface KeyboardAiEditorEffect {
    val generation: Long

    data class Insert(
        override val generation: Long,
        val text: String,
        val anchor: KeyboardAiInsertionAnchor?,
        val origin: KeyboardAiCommitOrigin,
    ) : KeyboardAiEditorEffect {
        /**
         * Logs only the text length and omits origin, so the inserted text stays out of log
         * output.
         */
        override fun toString(): String =
            "Insert(generation=$generation, anchor=$anchor, text=<redacted:${text.length} chars>)"
    }

    data class DeleteBeforeCursor(
        override val generation: Long,
    ) : KeyboardAiEditorEffect

    data class ClearHostInput(
        override val generation: Long,
    ) : KeyboardAiEditorEffect

    data class SendHostAction(
        override val generation: Long,
    ) : KeyboardAiEditorEffect
}
