/*
 * Nested payload context: optional persona, reply personality, relationship and style ids, each
 * paired with trait lists or text, plus rewrite styles.
 */
package app.quamemex.keyboard.ai

import kotlinx.serialization.Serializable

/**
 * Every field has a default, which GatewayWirePayload's no-argument context default relies on.
 */
@Serializable
class GatewayWirePayloadContext(
    val personaId: String? = null,
    val personaTraits: List<String> = emptyList(),
    val replyPersonalityId: String? = null,
    val replyPersonalityTraits: List<String> = emptyList(),
    val relationshipId: String? = null,
    val relationshipContext: String? = null,
    val styleId: String? = null,
    val styleTraits: List<String> = emptyList(),
    val rewriteStyles: List<@Serializable(with = `GatewayWireRewriteStyle$$serializer`::class) GatewayWireRewriteStyle> = emptyList()
)
