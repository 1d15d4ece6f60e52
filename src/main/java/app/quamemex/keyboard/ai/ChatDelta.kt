package app.quamemex.keyboard.ai

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The delta of one OpenAI-compatible chunk choice. */
@Serializable
class ChatDelta(
    val content: String? = null,
    @SerialName("reasoning_content") val reasoningContent: String? = null,
)
