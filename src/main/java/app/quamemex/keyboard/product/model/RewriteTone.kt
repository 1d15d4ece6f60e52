/*
 * Describes a rewrite tone, shaped the same way as ReplyPersonality.
 */
package app.quamemex.keyboard.product.model

data class RewriteTone(
    val id: RewriteToneId,
    val name: LocalizedText,
    val description: LocalizedText,
    val traits: List<String>,
    val categories: Set<String>,
    val emoji: String,
)
