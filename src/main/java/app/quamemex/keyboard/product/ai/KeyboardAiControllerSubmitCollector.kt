/*
 * Collects the AI events of one submitted keyboard request and drops any event once the controller
 * no longer treats this request id and generation as current. It writes its outcome into shared
 * Ref holders rather than returning it: whether a terminal event arrived, whether it completed,
 * the final and preview text, the stream anchor, and whether text reached the host field. When
 * commitsFinalText is set, display deltas build a preview, are mirrored into the host field
 * through the editor while an anchor exists, and feed telemetry counters. A structured reply or
 * opening then becomes the final text. Other events go to controller.reduceEvent.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiEvent
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiStructuredResult
import coil3.memory.RealStrongMemoryCache
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlin.jvm.internal.Ref

private class KeyboardAiControllerSubmitCollector(
    private val controller: KeyboardAiController,
    private val requestId: String,
    private val generation: Long,
    private val terminalObserved: Ref.BooleanRef,
    private val commitsFinalText: Boolean,
    private val completedSuccessfully: Ref.BooleanRef,
    private val finalText: Ref.ObjectRef<String?>,
    private val previewText: Ref.ObjectRef<String?>,
    private val request: AiRequest,
    private val telemetry: AndroidModelTelemetryRecorder?,
    private val requestStartedAt: Long,
    private val streamAnchor: Ref.ObjectRef<KeyboardAiInsertionAnchor?>,
    private val commitContext: RealStrongMemoryCache?,
    private val streamedToHost: Ref.BooleanRef,
) : FlowCollector<AiEvent> {
    override suspend fun emit(value: AiEvent) {
        val operationId = request.logicalOperationId
        // A stale event is dropped entirely, so even a terminal event from it leaves
        // terminalObserved unset.
        if (!controller.isCurrent(requestId, generation)) return
        when {
            value is AiEvent.Completed || value is AiEvent.Failed -> {
                terminalObserved.element = true
            }
        }
        // With commitsFinalText set, Completed bypasses reduceEvent. A completion that arrives
        // before any structured text leaves finalText null and is reported as result_mismatch.
        if (commitsFinalText && value is AiEvent.Completed) {
            completedSuccessfully.element = true
            if (finalText.element == null) {
                controller._state.update {
                    it.copy(
                        streamStatus = KeyboardAiStreamStatus.ERROR,
                        errorMessage = "result_mismatch",
                        errorDetail = null,
                    )
                }
            }
        } else {
            if (value is AiEvent.DisplayDelta && commitsFinalText) {
                previewText.element += value.text
                // Counters are keyed by logicalOperationId, so every request with the same
                // operation id shares them, and first_text_delta is recorded once per operation.
                val counters = controller.telemetryCounters.getOrPut(operationId) {
                    KeyboardAiController.TelemetryCounters(request)
                }
                counters.deltaCount += 1
                // This counts UTF-8 bytes, not characters: a delta of "é!" adds 3.
                counters.deltaBytes += value.text.encodeToByteArray().size
                if (!counters.firstDeltaRecorded) {
                    counters.firstDeltaRecorded = true
                    telemetry?.record(request, "first_text_delta", "succeeded", latencyMs = System.currentTimeMillis() - requestStartedAt, deltaCount = counters.deltaCount, deltaBytes = counters.deltaBytes)
                }
                val activeAnchor = streamAnchor.element
                if (activeAnchor != null) {
                    val updated = controller.editor.applyStreamDelta(commitContext!!, activeAnchor, value.text)
                    // Once the editor returns null, the anchor is cleared and later deltas update
                    // only stagingText, not the host field.
                    if (updated == null) {
                        streamAnchor.element = null
                    } else {
                        streamAnchor.element = updated
                        streamedToHost.element = true
                    }
                }
                controller._state.update {
                    it.copy(
                        streamStatus = KeyboardAiStreamStatus.STREAMING,
                        stagingText = previewText.element,
                    )
                }
            }

            val structured = value as? AiEvent.Structured
            val reply = (structured?.result as? AiStructuredResult.Reply)?.replies?.firstOrNull()
            val opening = (structured?.result as? AiStructuredResult.Opening)?.openings?.firstOrNull()
            // Only the first reply is used, and a reply takes precedence over an opening. A
            // DisplayDelta yields null here, so it also reaches reduceEvent below.
            val text = reply?.text ?: opening?.text
            if (text != null && commitsFinalText) {
                finalText.element = text
                // The anchor is cleared even if the rollback fails, so no further deltas reach the
                // host; in that case streamedToHost stays true.
                if (streamedToHost.element && previewText.element != text) {
                    // The structured result differs from what was streamed into the host field, so undo the streamed text.
                    val context = commitContext!!
                    if (controller.editor.rollbackStreamedText(context, context.weakMemoryCache as KeyboardAiInsertionAnchor?)) {
                        streamedToHost.element = false
                    }
                    streamAnchor.element = null
                }
                previewText.element = text
                controller._state.update {
                    it.copy(streamStatus = KeyboardAiStreamStatus.STREAMING, stagingText = text)
                }
                telemetry?.record(request, "client_result_received", "succeeded", latencyMs = System.currentTimeMillis() - requestStartedAt, deltaCount = controller.telemetryCounters[operationId]?.deltaCount, deltaBytes = controller.telemetryCounters[operationId]?.deltaBytes)
            } else {
                controller.reduceEvent(value, request, requestStartedAt)
            }
            // This is reached only when commitsFinalText is false, after reduceEvent has handled
            // the event.
            if (value is AiEvent.Completed) {
                completedSuccessfully.element = true
            }
        }
    }
}
