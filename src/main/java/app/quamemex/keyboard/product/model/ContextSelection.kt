/*
 * Groups four selections with distinct id types so they cannot be passed in swapped order.
 */
package app.quamemex.keyboard.product.model

data class ContextSelection(
    val personaId: PersonaId,
    val replyPersonalityId: ReplyPersonalityId,
    val relationshipId: RelationshipId,
    val rewriteToneId: RewriteToneId,
)
