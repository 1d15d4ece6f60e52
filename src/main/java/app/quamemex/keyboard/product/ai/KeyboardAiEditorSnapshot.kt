/*
 * Captures the editor's host, selected and composing text plus optional anchors at one generation,
 * where empty strings and null anchors mean absent.
 */
package app.quamemex.keyboard.product.ai

internal data class KeyboardAiEditorSnapshot(
    val generation: Long,
    val hostText: String = "",
    val selectedText: String = "",
    val composingText: String = "",
    val insertionAnchor: KeyboardAiInsertionAnchor? = null,
    val replacementAnchor: KeyboardAiReplacementAnchor? = null,
) {
    /**
     * Replaces each text with its length and each anchor with a presence flag, keeping content out
     * of logs.
     */
    override fun toString(): String =
        "KeyboardAiEditorSnapshot(generation=$generation, hostText=<redacted:${hostText.length} chars>, " +
            "selectedText=<redacted:${selectedText.length} chars>, " +
            "composingText=<redacted:${composingText.length} chars>, " +
            "hasInsertionAnchor=${insertionAnchor != null}, " +
            "hasReplacementAnchor=${replacementAnchor != null})"
}
