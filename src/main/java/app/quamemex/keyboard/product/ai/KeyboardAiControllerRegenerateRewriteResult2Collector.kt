/*
 * Collects the events of a rewrite refresh, acting only while the request is current. A Rewrite
 * result goes into the shared holder, and usage and recovery update the state. A Failed event is
 * thrown as RewriteRequestFailure for the caller's handler, and deltas and other events are
 * ignored.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiEvent
import app.quamemex.keyboard.ai.AiStructuredResult

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.FlowCollector

internal class KeyboardAiControllerRegenerateRewriteResult2Collector(private val controller: KeyboardAiController, private val requestId: String, private val generation: Long,
    private val refreshed: Ref.ObjectRef<String?>) : FlowCollector<AiEvent> {
  public override suspend fun emit(value: AiEvent): Unit {
    val event: AiEvent = value
    if (!this.controller.isCurrent(this.requestId, this.generation)) return
    when(event) {
      is AiEvent.Started -> Unit
      is AiEvent.Structured -> {
        // Any other result kind throws IllegalStateException, which the caller reports as
        // unexpected.
        val result: AiStructuredResult = event.result
        (result as? AiStructuredResult.Rewrite)?.text?.let { rewrite: String ->
          this.refreshed.element = rewrite
        } ?: error("Unexpected Rewrite refresh result")

      }

      is AiEvent.Usage -> {
        val usage = event.usage

        val stateFlow = this.controller._state
        // Retries until the usage is written onto an unchanged state.
        while (true) {
          val prev: KeyboardAiState = stateFlow.value
          if (stateFlow.compareAndSet(prev, prev.copy(usage = usage))) break
        }

      }

      is AiEvent.DisplayDelta -> Unit
      is AiEvent.ReasoningDelta -> Unit
      is AiEvent.Failed -> throw KeyboardAiController.RewriteRequestFailure(event.error)
      is AiEvent.Recovering -> this.controller.reduceRecovery(event)
      is AiEvent.Completed -> Unit
    }

  }
}
