/*
 * Builds model telemetry events and queues or uploads them off the caller's thread. record and
 * flush each only launch a coroutine on io and return at once, so an event offered by record is
 * not guaranteed to be queued before a later flush runs drain. record fills an AiTelemetryEvent
 * from the request, the recorder's clock and provider id and the app version, then offers it to
 * recorder.queue.
 */
package app.quamemex.keyboard.product.ai

import app.mojikey.keyboard.BuildConfig
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiTelemetryEvent
import app.quamemex.keyboard.ai.SecureAiTelemetryIdFactory

import java.util.Base64

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AndroidModelTelemetryRecorder(
    val io: CoroutineScope,
    queue: ModelTelemetryQueue,
    val recorder: ModelTelemetryRecorder,
    val uploader: ModelTelemetryUploader,
) {
    fun record(
        request: AiRequest,
        phase: String,
        outcome: String,
        errorDomain: String? = null,
        durationMs: Long? = null,
        deltaCount: Int? = null,
        deltaBytes: Int? = null,
        retryCount: Int? = null,
        retryReason: String? = null,
        hostCommitOutcome: String? = null,
    ) {
        io.launch {
            // Any failure while making the id or offering the event is caught here, so it does not
            // surface to the caller or the scope.
            runCatching {
                // Event ids are 18 random bytes, URL-safe Base64 without padding.
                val idBytes = ByteArray(18)
                SecureAiTelemetryIdFactory.random.nextBytes(idBytes)
                // 18 bytes are a multiple of 3, so the encoding is always exactly 24 characters.
                val eventId = Base64.getUrlEncoder().withoutPadding().encodeToString(idBytes)
                recorder.queue.offer(
                    AiTelemetryEvent(
                        eventId = eventId,
                        eventAt = recorder.clock(),
                        logicalOperationId = request.logicalOperationId,
                        phase = phase,
                        outcome = outcome,
                        errorDomain = errorDomain,
                        useCase = request.useCase.name,
                        outputSchema = request.outputSchema.wireId,
                        provider = recorder.providerId,
                        appVersion = BuildConfig.VERSION_NAME,
                        durationMs = durationMs,
                        deltaCount = deltaCount,
                        deltaBytes = deltaBytes,
                        retryCount = retryCount,
                        retryReason = retryReason,
                        hostCommitOutcome = hostCommitOutcome,
                    ),
                )
            }
        }
    }

    fun flush() {
        io.launch {
            drain(
                recorder = recorder,
                uploader = uploader,
            )
        }
    }
}
