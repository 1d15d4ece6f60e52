/*
 * Describes a reply personality: localized name and description, traits, categories and an emoji.
 */
package app.quamemex.keyboard.product.model

data class ReplyPersonality(
    val id: ReplyPersonalityId,
    val name: LocalizedText,
    val description: LocalizedText,
    val traits: List<String>,
    val categories: Set<String>,
    val emoji: String,
)
