/*
 * Holds saved selection ids as raw, nullable strings and string lists, unlike the typed ids in
 * ContextSelection.
 */
package app.quamemex.keyboard.product.data

data class StoredProductContext(
    val personaId: String?,
    val relationshipId: String?,
    val rewritePresetId: String?,
    val replyPersonalityId: String?,
    val installedReplyPersonalityIds: List<String>?,
    val installedRewriteToneIds: List<String>?,
    val enabledReplyPersonalityIds: List<String>?,
    val enabledRewriteToneIds: List<String>?,
)
