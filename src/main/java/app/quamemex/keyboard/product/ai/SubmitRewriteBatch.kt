/*
 * Runs one batched rewrite request through the gateway stream and publishes the checked rewrites,
 * one per tone, into the controller's shared state. invoke builds the request from the draft, the
 * tones and the current context selection, then collects stream events. It then checks that the
 * returned rewrites match the tone order, are non-blank and are distinct. Each state write first
 * asks controller.isCurrent(batchId, generation), so a batch that no longer passes that check
 * leaves state alone. The finally block always calls finish, which records a "done" telemetry
 * entry, flushes telemetry and releases the active request slot.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiError
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiStructuredResult
import app.quamemex.keyboard.ai.GatewayTransport
import app.quamemex.keyboard.product.model.RewriteTone

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update

/**
 * The pair batchId and generation is what every isCurrent check is asked about before this batch
 * touches controller state.
 */
internal class SubmitRewriteBatch(
    private val controller: KeyboardAiController,
    private val batchId: String,
    private val draft: String,
    private val tones: List<RewriteTone>,
    private val client: GatewayTransport,
    private val generation: Long,
) {
    suspend operator fun invoke() {
        val startedAt = System.currentTimeMillis()
        var request: AiRequest? = null
        // Starts as "failed_terminal", so both non-rethrowing catch blocks report that status to
        // telemetry.
        var outcome = "failed_terminal"
        val telemetry = controller.modelTelemetry

        // Prefers the request kept in telemetryCounters under batchId, which also carries delta
        // and retry counts. Removing the entry means a second lookup finds nothing. If neither
        // that entry nor the built request exists, as when the mapper threw, no record is written
        // but flush still runs.
        fun finish(fallbackRequest: AiRequest?) {
            val counters = controller.telemetryCounters.remove(batchId)
            val auditRequest = counters?.request ?: fallbackRequest
            if (auditRequest != null && telemetry != null) {
                telemetry.record(
                    request = auditRequest,
                    stage = "done",
                    status = outcome,
                    durationMs = System.currentTimeMillis() - startedAt,
                    deltaCount = counters?.deltaCount,
                    deltaBytes = counters?.deltaBytes,
                    retryCount = counters?.retryCount,
                )
            }
            telemetry?.flush()
            // Clears the slot only while it still names this batch, so a request that replaced it
            // keeps its id and job.
            if (controller.activeRequestId == batchId) {
                controller.activeRequestId = null
                controller.activeRequestJob = null
            }
        }

        try {
            val selectedTones = tones
            val built = controller.mapper.rewriteBatch(
                requestId = batchId,
                draft = draft,
                contextSelection = controller.contextRepository.selection.value,
                tones = selectedTones,
            )
            request = built
            telemetry?.record(built, "auth_ready", "started")
            var completed = false
            var result: AiStructuredResult.RewriteBatch? = null
            client.stream(built)
                // Upstream stream failures end the stream with an error terminal event.
                .catch { cause ->
                    emit(
                        KeyboardAiStreamEvent.Terminal(
                            status = KeyboardAiStreamStatus.ERROR,
                            errorMessage = cause.message,
                        ),
                    )
                }
                .collect { event ->
                    when (event) {
                        is KeyboardAiStreamEvent.StructuredAccepted -> {
                            completed = true
                            result = event.result
                            if (controller.isCurrent(batchId, generation)) {
                                controller._state.update {
                                    it.copy(
                                        requestId = built.requestId,
                                        status = KeyboardAiStreamStatus.STREAMING,
                                    )
                                }
                            }
                        }
                        is KeyboardAiStreamEvent.Terminal -> {
                            // Throwing here leaves collect and lands in the RewriteRequestFailure
                            // catch. Upstream errors converted by catch above reach the same path
                            // as ERROR terminals.
                            if (event.status != KeyboardAiStreamStatus.COMPLETE) {
                                throw KeyboardAiController.RewriteRequestFailure(
                                    controller.streamFailure(
                                        event.status,
                                        event.errorMessage,
                                    ),
                                )
                            }
                            completed = event.status == KeyboardAiStreamStatus.COMPLETE
                        }
                        else -> Unit
                    }
                }
            // A stream that ends without StructuredAccepted leaves result null. error() then
            // throws IllegalStateException, which the generic Throwable catch reports as
            // "unexpected".
            val credited = result?.rewrites
                ?: error("Missing Rewrite batch result")
            val styleIds = selectedTones.map { it.id }
            // For tones [formal, casual] the ids must be exactly [formal, casual]. A reversed
            // order, or an extra or missing entry, fails the check.
            check(credited.map { it.styleId } == styleIds) { "Invalid Rewrite style order" }
            val texts = credited.map { it.text.trim() }
            check(texts.all { it.isNotBlank() }) { "Blank Rewrite result" }
            // Compares the trimmed texts, so "Hi" and " Hi " count as duplicates.
            check(texts.toSet().size == texts.size) { "Duplicate Rewrite results" }
            // zip pairs tones and texts by position, which lines up only because the style-id
            // check already matched their length and order.
            val results = selectedTones.zip(texts).map { (tone, text) ->
                KeyboardAiRewriteResult(tone = tone, text = text)
            }
            if (controller.isCurrent(batchId, generation)) {
                controller._state.update {
                    it.copy(status = KeyboardAiStreamStatus.COMPLETE, rewrites = results)
                }
            }
            outcome = "succeeded"
        } catch (failure: CancellationException) {
            // Rethrown so coroutine cancellation still propagates; state is left unchanged, and
            // finish reports "cancelled".
            outcome = "cancelled"
            throw failure
        } catch (failure: KeyboardAiController.RewriteRequestFailure) {
            if (controller.isCurrent(batchId, generation)) {
                // Errors that need authentication cancel the request without clearing input and
                // hand off to onAuthenticationRequired instead of showing an error state. Any
                // other error sets TIMED_OUT for Timeout and ERROR otherwise.
                if (KeyboardAiController.requiresAuthentication(failure.error)) {
                    controller.cancelRequest(unregister = true, clearInput = false)
                    controller.onAuthenticationRequired()
                } else {
                    controller._state.update {
                        it.copy(
                            status = if (failure.error is AiError.Timeout) {
                                KeyboardAiStreamStatus.TIMED_OUT
                            } else {
                                KeyboardAiStreamStatus.ERROR
                            },
                            error = failure.error,
                        )
                    }
                }
            }
        } catch (unexpected: Throwable) {
            // Catches failed checks, a missing result and mapper errors, and shows only the fixed
            // message "unexpected".
            if (controller.isCurrent(batchId, generation)) {
                controller._state.update {
                    it.copy(status = KeyboardAiStreamStatus.ERROR, errorMessage = "unexpected")
                }
            }
        } finally {
            // request is still null here if building it threw.
            finish(request)
        }
    }
}
