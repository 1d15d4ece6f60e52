/*
 * Decodes one streamed chat-completion chunk. Every field has a default, so a payload may leave
 * out choices, usage or error.
 */
package app.quamemex.keyboard.ai

import kotlinx.serialization.Serializable

@Serializable
class ChatCompletionChunk(
    val choices: List<@Serializable(with = `ChatChoice$$serializer`::class) ChatChoice> = emptyList(),
    val usage: @Serializable(with = `UsagePayload$$serializer`::class) UsagePayload? = null,
    val error: @Serializable(with = `ProviderErrorPayload$$serializer`::class) ProviderErrorPayload? = null,
)
