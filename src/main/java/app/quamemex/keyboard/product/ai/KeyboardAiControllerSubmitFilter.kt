/*
 * Emits one event downstream and returns true only while it is neither Completed nor Failed.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiEvent
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<AiEvent>.emitUntilTerminal(event: AiEvent): Boolean {
    emit(event)
    return event !is AiEvent.Completed && event !is AiEvent.Failed
}
