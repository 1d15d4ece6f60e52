/*
 * Serializable request shape: id, use case, text and output schema are required, while locales,
 * template version, context and turns are optional.
 */
package app.quamemex.keyboard.ai

import kotlinx.serialization.Serializable

/**
 * Fields missing from input decode to their defaults, and each turn uses the generated
 * GatewayWireTurn serializer.
 */
@Serializable
class GatewayWirePayload(
    val requestId: String,
    val useCase: String,
    val userText: String,
    val sourceLocale: String? = null,
    val targetLocale: String? = null,
    val promptTemplateVersion: String? = null,
    val outputSchema: String,
    val context: GatewayWirePayloadContext = GatewayWirePayloadContext(),
    val conversation: List<@Serializable(with = `GatewayWireTurn$$serializer`::class) GatewayWireTurn> = emptyList()
)
