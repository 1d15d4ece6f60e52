/*
 * Holds keyboard AI text with a flag saying whether it was truncated.
 */
package app.quamemex.keyboard.product.ai

data class BoundedKeyboardAiText(
    val text: String,
    val truncated: Boolean,
)
