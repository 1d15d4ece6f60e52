/*
 * Feeds the AI events of one rewrite batch into the controller, ignoring all events once the
 * controller stops treating this batch id and generation as current. Through Ref holders shared
 * with the caller, it records whether Completed or Failed arrived and stores the RewriteBatch
 * payload, so the caller can read both after collection ends.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiEvent
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiStructuredResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref

internal class KeyboardAiControllerRewriteBatchCollector(
    private val controller: KeyboardAiController,
    private val batchId: String,
    private val generation: Long,
    private val terminalObserved: Ref.BooleanRef,
    private val batchResult: Ref.ObjectRef<AiStructuredResult.RewriteBatch?>,
    private val request: AiRequest,
    private val requestStartedAt: Long,
) : FlowCollector<AiEvent> {
    override suspend fun emit(value: AiEvent) {
        // Checked first, so a stale batch neither sets the terminal flag nor stores a result.
        if (!controller.isCurrent(batchId, generation)) return
        // The flag is set before dispatch, so it stays true even when a Failed event throws below.
        val terminal = value is AiEvent.Completed || value is AiEvent.Failed
        if (terminal) {
            terminalObserved.element = true
        }
        when (value) {
            is AiEvent.Structured -> {
                // Any other payload type raises IllegalStateException and ends collection.
                batchResult.element = value.result as? AiStructuredResult.RewriteBatch
                    ?: error("Unexpected Rewrite batch result")
                controller.reduceEvent(value, request, requestStartedAt)
            }
            is AiEvent.Usage -> controller._state.update { it.copy(usage = value.usage) }
            is AiEvent.Failed -> throw KeyboardAiController.RewriteRequestFailure(value.error)
            is AiEvent.Started,
            is AiEvent.DisplayDelta,
            is AiEvent.ReasoningDelta,
            is AiEvent.Recovering -> controller.reduceEvent(value, request, requestStartedAt)

            is AiEvent.Completed -> {
                Unit
            }
        }
    }
}
