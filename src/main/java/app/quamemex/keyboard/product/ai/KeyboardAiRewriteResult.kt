/*
 * Pairs a rewrite tone with its rewritten text, which must not be blank, and toString shows only
 * the tone id and text length.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.product.model.RewriteTone

internal data class KeyboardAiRewriteResult(
    val tone: RewriteTone,
    val text: String,
) {
    init {
        require(text.isNotBlank())
    }

    override fun toString(): String =
        "KeyboardAiRewriteResult(tone=${tone.id}, text=<redacted:${text.length} chars>)"
}
