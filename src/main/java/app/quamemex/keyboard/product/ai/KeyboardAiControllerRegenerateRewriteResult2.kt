/*
 * Refreshes one rewrite result with a single-rewrite request. The matching collector stores the
 * new text in a shared holder. Afterwards, the entry at index is replaced if the request is still
 * current, and failures turn into authentication handling or a timeout or error status. The
 * finally block releases the request slot, settles the status and always clears regeneratingIndex.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiError
import app.quamemex.keyboard.ai.AiEvent
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.GatewayTransport

import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

internal class KeyboardAiControllerRegenerateRewriteResult2(private val client: GatewayTransport, private val request: AiRequest, private val controller: KeyboardAiController,
    private val requestId: String, private val generation: Long, private val index: Int) {
  public suspend operator fun invoke() {
    try {
      // Written by the collector. It stays null if no rewrite result arrived, which then throws
      // and shows unexpected.
      val refreshed: Ref.ObjectRef<String?> = Ref.ObjectRef<String?>()
      val flow: Flow<AiEvent> = this.client.stream(request = this.request).catch { cause ->
        emit(AiEvent.Failed(AiError.fromThrowable(cause)))
      }
      val collector: FlowCollector<AiEvent> = KeyboardAiControllerRegenerateRewriteResult2Collector(controller = this.controller, requestId = this.requestId, generation = this.generation, refreshed = refreshed)
      flow.collect(collector = collector)
      val rewrite: String = refreshed.element
          ?: throw error("Missing Rewrite refresh result")
      // Only the entry at index changes; for index 1 of three results, entries 0 and 2 stay as
      // they were.
      if (this.controller.isCurrent(this.requestId, this.generation)) {
        val stateFlow = this.controller._state
        // Each compareAndSet loop retries until the copy lands on an unchanged state, like
        // StateFlow.update.
        while (true) {
          val prev: KeyboardAiState = stateFlow.value
          if (stateFlow.compareAndSet(prev, prev.copy(status = KeyboardAiStreamStatus.COMPLETE, rewriteResults = prev.rewriteResults.mapIndexed { resultIndex, result ->
                if (resultIndex == index) result.copy(text = rewrite) else result
              }))) break
        }

      }

    } catch (error: CancellationException) {
      throw error
    } catch (error: KeyboardAiController.RewriteRequestFailure) {
      if (this.controller.isCurrent(this.requestId, this.generation)) {
        val stateFlow = this.controller._state
        // Authorization failures cancel the request and call onAuthenticationRequired; other
        // failures keep the error, with TIMED_OUT for timeouts.
        if (KeyboardAiController.requiresAuthentication(error.error)) {
          this.controller.cancelRequest(restoreState = true, userInitiated = false)
          this.controller.onAuthenticationRequired()
        }
        else {
        while (true) {
          val prev: KeyboardAiState = stateFlow.value
          if (stateFlow.compareAndSet(prev, prev.copy(status = if (error.error as? AiError.Timeout != null) KeyboardAiStreamStatus.TIMED_OUT else KeyboardAiStreamStatus.ERROR, error = error.error))) break
        }

      }

      }

    } catch (error: Throwable) {
      // This also covers a missing or wrong result.
      if (this.controller.isCurrent(this.requestId, this.generation)) {
        val stateFlow = this.controller._state
        while (true) {
          val prev: KeyboardAiState = stateFlow.value
          if (stateFlow.compareAndSet(prev, prev.copy(status = KeyboardAiStreamStatus.ERROR, localErrorCode = "unexpected"))) break
        }
      }

    } finally {
      // Free the active request slot if this refresh still owns it, and settle a status left in flight.
      val released: Boolean = this.controller.activeRequestId == this.requestId
      if (released) {
        this.controller.activeRequestId = null
        this.controller.activeRequestJob = null
      }
      val stateFlow = this.controller._state
      while (true) {
        val prev: KeyboardAiState = stateFlow.value
        // If another request now owns the slot, its status is kept; otherwise a status still in
        // flight returns to IDLE.
        val status: KeyboardAiStreamStatus = if (!released && this.controller.activeRequestId != null) prev.status
            else if (isActiveRequest(prev.status)) KeyboardAiStreamStatus.IDLE
            else prev.status
        if (stateFlow.compareAndSet(prev, prev.copy(status = status, regeneratingIndex = null))) break
      }
    }

  }
}
