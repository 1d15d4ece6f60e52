package app.quamemex.keyboard.ai

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a chunk lacking choices, usage or error still decodes.
 */
@Serializable
class ChatCompletionChunk(
    val choices: List<Unit> = emptyList(),
    val usage: UsagePayload? = null,
    val error: ProviderErrorPayload? = null,
)
