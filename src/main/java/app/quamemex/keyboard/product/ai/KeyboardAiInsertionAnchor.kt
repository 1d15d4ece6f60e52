/*
 * Marks an insertion point as a selection range at one generation, with optional host text and a
 * weakly held connection reference.
 */
package app.quamemex.keyboard.product.ai

import java.lang.ref.WeakReference

internal data class KeyboardAiInsertionAnchor(
    val generation: Long,
    val selectionStart: Int,
    val selectionEnd: Int,
    val hostText: String? = null,
    internal val connectionIdentity: WeakReference<Any>? = null,
) {
    init {
        require(generation >= 0)
        // The start may exceed the end, and only negative offsets are rejected.
        require(selectionStart >= 0 && selectionEnd >= 0)
    }

    override fun toString(): String =
        "KeyboardAiInsertionAnchor(generation=$generation, " +
            "selection=$selectionStart..$selectionEnd, " +
            "hasHostSnapshot=${hostText != null})"
}
