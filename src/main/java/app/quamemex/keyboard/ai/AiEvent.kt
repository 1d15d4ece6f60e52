package app.quamemex.keyboard.ai

/**
 * What a streamed AI request reports. A success is Started, deltas and Recovering in any mix,
 * Structured, Usage if any, then Completed; a failure ends with Failed.
 */
sealed interface AiEvent {
    data object Started : AiEvent

    data class DisplayDelta(val text: String) : AiEvent

    data class ReasoningDelta(val text: String) : AiEvent

    data class Structured(val result: AiStructuredResult) : AiEvent

    data class Usage(val usage: AiUsage) : AiEvent

    data class Completed(val finishReason: String?) : AiEvent

    data class Failed(val error: AiError) : AiEvent

    /** The stream is redialled; [attempt] counts redials from 1. */
    data class Recovering(
        val state: AiRecoveryState,
        val attempt: Int,
        val retryAfterMillis: Long?,
    ) : AiEvent
}
