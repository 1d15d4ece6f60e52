package app.quamemex.keyboard.product.ai

import java.lang.ref.WeakReference

/**
 * Where a reply or opening line goes in the host editor: captured before the request is sent, and
 * valid only while the editor generation and the input connection are unchanged.
 */
internal class KeyboardAiAutoCommitContext(
    val generation: Long,
    val anchor: KeyboardAiInsertionAnchor,
    val connection: WeakReference<Any>,
) {
    /** End of the text streamed into the host so far; null while nothing is streamed. */
    internal var streamedEnd: Int? = null

    override fun toString(): String = "KeyboardAiAutoCommitContext(generation=$generation, anchor=$anchor)"
}
