/*
 * Runs one AI submission from its stream to its end. Deltas from the gateway go into the
 * controller's state and, when commitsFinalText is set and a context exists, into the editor as
 * they arrive. The collect loop only sets local variables and state. finishTerminal reads those
 * variables from the finally block to keep or roll back streamed text, try the final commit,
 * record telemetry and free the controller's active-request slot. Each state update is gated on
 * controller.isCurrent(requestId, generation), so a superseded run stops changing the UI.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.GatewayTransport
import coil3.memory.RealStrongMemoryCache
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/**
 * requestId and generation identify this run to controller.isCurrent. commitsFinalText gates
 * writing deltas into the editor and rolling them back, but not the final applyAutoCommit.
 */
internal class KeyboardAiSubmitRunner(
    private val autoCommitContext: RealStrongMemoryCache?,
    private val controller: KeyboardAiController,
    private val request: AiRequest,
    private val client: GatewayTransport,
    private val requestId: String,
    private val generation: Long,
    private val commitsFinalText: Boolean,
) {
    suspend fun run() {
        val logicalOperationId = request.logicalOperationId
        val telemetryCounters = controller.telemetryCounters
        val editor = controller.editor
        val state = controller._state
        val complete = KeyboardAiStreamStatus.COMPLETE
        val error = KeyboardAiStreamStatus.ERROR
        val committing = KeyboardAiCommitState.COMMITTING
        val committedState = KeyboardAiCommitState.COMMITTED
        val commitUnknown = KeyboardAiCommitState.COMMIT_UNKNOWN
        val commitRejected = KeyboardAiCommitState.REJECTED
        // These locals are shared by the collect lambda and finishTerminal. If no Terminal delta
        // arrives, finalText stays null and succeeded and resultMatched stay false.
        var streamedText = ""
        var finalText: String? = null
        var succeeded = false
        var resultMatched = false
        // anchor starts from the context's weakMemoryCache and is replaced by each
        // insertStreamedText result, so each delta is placed after the previous one.
        var anchor = autoCommitContext?.weakMemoryCache as KeyboardAiInsertionAnchor?
        var streamedToEditor = false
        val startedAt = System.currentTimeMillis()
        val modelTelemetry = controller.modelTelemetry
        modelTelemetry?.record(request, "auth_ready", "started")

        /** Runs on every exit: rolls back unconfirmed streamed text, commits
         * the final result and records the terminal telemetry. */
        fun finishTerminal() {
            // Elapsed time is taken before the commit attempt, so host_commit and done report the
            // same latency.
            val elapsed = System.currentTimeMillis() - startedAt
            val isCurrent = controller.isCurrent(requestId, generation)
            val result = finalText
            if (commitsFinalText && streamedToEditor && autoCommitContext != null) {
                // Streamed text stays only when it already equals the final result,
                // or when a newer request owns the editor now.
                val streamedMatchesResult = isCurrent &&
                    succeeded &&
                    resultMatched &&
                    result != null &&
                    anchor != null &&
                    streamedText == result
                // A stale run skips the rollback when another request holds the active slot. A
                // stale run with no active request still rolls back.
                val siblingAlreadyOwns = !isCurrent && controller.activeRequestId != null
                // For example, streamed "Hello" against the result "Hello!" is rolled back here.
                // The commit below then inserts "Hello!" through applyAutoCommit.
                if (!streamedMatchesResult && !siblingAlreadyOwns) {
                    editor.rollbackStreamedText(
                        autoCommitContext,
                        autoCommitContext.weakMemoryCache as KeyboardAiInsertionAnchor,
                    )
                }
            }
            // COMMITTING is published before the host call, and only for the current run with a
            // validated, non-blank result.
            if (isCurrent && succeeded && resultMatched && result != null) {
                state.update { it.copy(commitState = committing) }
                // Streamed text equal to the result counts as committed without another host call.
                // Otherwise applyAutoCommit's boolean selects COMMITTED or REJECTED. A thrown
                // error becomes COMMIT_UNKNOWN, because the host's state is not known.
                val commitState = when {
                    streamedToEditor && anchor != null && streamedText == result -> committedState
                    autoCommitContext != null -> try {
                        if (editor.applyAutoCommit(autoCommitContext, result)) committedState else commitRejected
                    } catch (e: Throwable) {
                        commitUnknown
                    }
                    else -> commitRejected
                }
                val commitSucceeded = commitState == committedState
                modelTelemetry?.record(
                    request,
                    "host_commit",
                    if (commitSucceeded) "succeeded" else "failed_terminal",
                    errorCategory = if (commitSucceeded) null else "host_commit",
                    latencyMs = elapsed,
                    hostAck = when (commitState) {
                        committedState -> "acknowledged"
                        commitUnknown -> "unknown"
                        else -> "rejected"
                    },
                )
                state.update {
                    it.copy(
                        streamStatus = if (commitSucceeded) complete else error,
                        commitState = commitState,
                        resultText = result,
                        streamErrorCategory = when (commitState) {
                            committedState -> null
                            commitUnknown -> "commit_unknown"
                            commitRejected -> "commit_rejected"
                            else -> "editor_unavailable"
                        },
                        activityLabel = null,
                    )
                }
            }
            // Counters are removed for this logicalOperationId, so a later lookup for the same id
            // gets nulls.
            val counters = telemetryCounters.remove(logicalOperationId)
            // Text that fails validation reports "unknown". For example, Terminal text "x" with
            // validationPassed false gives succeeded true and resultMatched false.
            val telemetryResult = when {
                !resultMatched && succeeded -> "unknown"
                succeeded -> "succeeded"
                else -> "failed_terminal"
            }
            val telemetry = modelTelemetry
            if (telemetry != null) {
                telemetry.record(
                    request,
                    "done",
                    telemetryResult,
                    latencyMs = elapsed,
                    deltaCount = counters?.deltaCount,
                    deltaBytes = counters?.deltaBytes,
                    retryCount = counters?.retryCount,
                )
                // The flush runs after "done" so the terminal event is included.
                telemetry.flush()
            }
            // The slot is cleared only while this request owns it, leaving a newer request's job
            // in place.
            if (controller.activeRequestId == requestId) {
                controller.activeRequestId = null
                controller.activeRequestJob = null
            }
        }
        try {
            client.stream(request)
                // Upstream failures end the stream; a missing final result is reported below.
                .catch { }
                .collect { delta ->
                    if (!controller.isCurrent(requestId, generation)) return@collect
                    when (delta) {
                        is OutputDelta.TextDelta -> {
                            streamedText += delta.text
                            val context = autoCommitContext
                            if (commitsFinalText && context != null) {
                                anchor = controller.editor.insertStreamedText(context, anchor, delta.text)
                                streamedToEditor = true
                            }
                            controller._state.update { it.copy(resultText = streamedText) }
                        }
                        is OutputDelta.Terminal -> {
                            // Empty terminal text falls back to the streamed text. For example,
                            // deltas "He" and "llo" with an empty result give "Hello".
                            val text = delta.result.text.ifEmpty { streamedText }
                            finalText = text
                            resultMatched = delta.result.validationPassed
                            // A blank result leaves succeeded false, so finishTerminal commits
                            // nothing.
                            succeeded = text.isNotBlank()
                        }
                        else -> {}
                    }
                }
            // This also runs when the stream ended without a Terminal delta, because resultMatched
            // starts false.
            if (!resultMatched && controller.isCurrent(requestId, generation)) {
                state.update {
                    it.copy(
                        streamStatus = error,
                        streamErrorCategory = "result_mismatch",
                        activityLabel = null,
                    )
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it reaches the caller. The finally block still runs
            // finishTerminal first.
            throw e
        } catch (e: Throwable) {
            // Other failures, such as an error thrown by insertStreamedText, become an
            // "unexpected" error for the current run only.
            if (controller.isCurrent(requestId, generation)) {
                state.update {
                    it.copy(
                        streamStatus = error,
                        streamErrorCategory = "unexpected",
                        activityLabel = null,
                    )
                }
            }
        } finally {
            finishTerminal()
        }
    }
}
