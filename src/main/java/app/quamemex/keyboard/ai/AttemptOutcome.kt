/*
 * Bundles the parsed result of one attempt with its optional usage data and finish reason.
 */
package app.quamemex.keyboard.ai

data class AttemptOutcome(
    val result: AiStructuredResult,
    val usage: AiUsage?,
    val finishReason: String?,
)
