/*
 * Marks a non-empty selected range and its text that AI output may replace, at one generation,
 * holding the connection only weakly.
 */
package app.quamemex.keyboard.product.ai

import java.lang.ref.WeakReference

internal data class KeyboardAiReplacementAnchor(
    val generation: Long,
    val selectionStart: Int,
    val selectionEnd: Int,
    val selectedText: String,
    internal val connectionIdentity: WeakReference<Any>?,
) {
    init {
        require(generation >= 0)
        // Unlike the insertion anchor, a collapsed cursor where start equals end is rejected here.
        require(selectionStart >= 0 && selectionEnd > selectionStart)
        require(selectedText.isNotEmpty())
    }

    override fun toString(): String =
        "KeyboardAiReplacementAnchor(generation=$generation, " +
            "selection=$selectionStart..$selectionEnd, " +
            "selectedText=<redacted:${selectedText.length} chars>)"
}
