package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiTelemetryBatch
import app.quamemex.keyboard.ai.AiTelemetryEvent
import app.quamemex.keyboard.ai.AiTelemetryUploadResult
import app.quamemex.keyboard.ai.EncryptedQueueClock
import app.quamemex.keyboard.ai.ModelRequestTelemetryKt
import app.quamemex.keyboard.ai.RecorderClock
import app.quamemex.keyboard.ai.TELEMETRY_PATH
import app.quamemex.keyboard.ai.UploaderDelay
import app.quamemex.keyboard.ai.gatewayRoute
import app.quamemex.keyboard.product.auth.GatewaySessionAuthorizer
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The telemetry queue, kept AES-GCM encrypted under [key] (32 bytes) in one preference. It holds
 * at most MAX_EVENTS events of the last week; when full, high-value failures are kept first.
 */
class ModelTelemetryQueue(
    private val storage: SharedPreferencesAiTelemetryStorage,
    private val key: ByteArray,
    private val clock: () -> Long = EncryptedQueueClock,
) {
    private val serializer = ListSerializer(AiTelemetryEvent.serializer())

    @Synchronized
    fun offer(event: AiTelemetryEvent) {
        val events = read() + event
        if (events.size <= MAX_EVENTS) {
            write(events)
            return
        }
        // High-value failures first, then the newest, then back in queue order.
        val kept = events.withIndex()
            .sortedWith(compareBy({ it.value.outcome !in AiTelemetryEvent.HIGH_VALUE_FAILURES }, { -it.index }))
            .take(MAX_EVENTS)
            .sortedBy { it.index }
            .map { it.value }
        write(kept)
    }

    @Synchronized
    fun peek(max: Int): List<AiTelemetryEvent> = read().take(max)

    @Synchronized
    fun remove(eventIds: Set<String>) {
        if (eventIds.isNotEmpty()) write(read().filterNot { it.eventId in eventIds })
    }

    private fun read(): List<AiTelemetryEvent> {
        val stored = storage.preferences.getString(KEY_QUEUE, null) ?: return emptyList()
        // A queue that cannot be decrypted or decoded (for example after a key change) is dropped.
        val events = runCatching {
            val bytes = Base64.getDecoder().decode(stored)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, bytes, 0, IV_BYTES))
            val plain = cipher.doFinal(bytes, IV_BYTES, bytes.size - IV_BYTES)
            ModelRequestTelemetryKt.telemetryJson.decodeFromString(serializer, plain.toString(Charsets.UTF_8))
        }.getOrElse { emptyList() }
        val oldest = clock() - MAX_AGE_MILLIS
        return events.filter { it.eventAt >= oldest }
    }

    private fun write(events: List<AiTelemetryEvent>) {
        val editor = storage.preferences.edit()
        if (events.isEmpty()) {
            editor.remove(KEY_QUEUE)
        } else {
            val iv = ByteArray(IV_BYTES).also { random.nextBytes(it) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
            val plain = ModelRequestTelemetryKt.telemetryJson.encodeToString(serializer, events).toByteArray(Charsets.UTF_8)
            editor.putString(KEY_QUEUE, Base64.getEncoder().encodeToString(iv + cipher.doFinal(plain)))
        }
        check(editor.commit()) { "Could not persist telemetry queue" }
    }

    private companion object {
        const val KEY_QUEUE = "queue"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_BYTES = 12
        const val MAX_EVENTS = 200
        const val MAX_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000
        val random = SecureRandom()
    }
}

/** What AndroidModelTelemetryRecorder records into: the queue, the event clock and the provider. */
class ModelTelemetryRecorder(
    val queue: ModelTelemetryQueue,
    val clock: () -> Long = RecorderClock,
    val providerId: String? = null,
)

/**
 * Uploads the queue in batches of at most 20 events. Accepted events are removed; a retryable
 * failure keeps the batch and is tried again after a growing delay, a final one drops it.
 */
class ModelTelemetryUploader(
    val queue: ModelTelemetryQueue,
    private val sender: ModelTelemetrySender,
    private val delay: suspend (Long) -> Unit = UploaderDelay,
) {
    private val mutex = Mutex()

    suspend fun flush(maxBatches: Int = 10) {
        mutex.withLock {
            var batches = 0
            var failures = 0
            var backoffMillis = 1_000L
            while (batches < maxBatches) {
                val events = queue.peek(MAX_BATCH)
                if (events.isEmpty()) return
                val result = sender.send(AiTelemetryBatch(events = events))
                @Suppress("UNCHECKED_CAST")
                val accepted = result.acceptedEventIds as Set<String>
                queue.remove(if (result.retryable) accepted else events.map { it.eventId }.toSet())
                if (result.retryable) {
                    if (++failures > MAX_RETRIES) return
                    delay(backoffMillis)
                    backoffMillis = (backoffMillis * 2).coerceAtMost(30_000L)
                } else {
                    batches += 1
                }
            }
        }
    }

    private companion object {
        const val MAX_BATCH = 20
        const val MAX_RETRIES = 3
    }
}

/** Uploads whatever the recorder has queued. */
internal suspend fun drain(recorder: ModelTelemetryRecorder, uploader: ModelTelemetryUploader) {
    check(recorder.queue === uploader.queue) { "Recorder and uploader must share one queue" }
    uploader.flush()
}

/**
 * Sends one telemetry batch to the gateway, signed by the current session. Without a session,
 * or when the gateway is busy or unreachable, the result is retryable.
 */
class ModelTelemetrySender internal constructor(
    endpoint: String,
    private val authorizer: () -> GatewaySessionAuthorizer?,
    private val client: OkHttpClient = OkHttpClient(),
) {
    private val url = gatewayRoute(endpoint, TELEMETRY_PATH)

    suspend fun send(batch: AiTelemetryBatch): AiTelemetryUploadResult = withContext(Dispatchers.IO) {
        val retry = AiTelemetryUploadResult(emptySet<String>(), true)
        val session = authorizer() ?: return@withContext retry
        val body = ModelRequestTelemetryKt.telemetryJson.encodeToString(AiTelemetryBatch.serializer(), batch)
            .toByteArray(Charsets.UTF_8)
        try {
            val request = Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType()))
            session.authorizeRequest("POST", TELEMETRY_PATH, body, null).forEach { (name, value) -> request.header(name, value) }
            client.newCall(request.build()).execute().use { response ->
                val accepted = if (response.isSuccessful) {
                    ModelRequestTelemetryKt.telemetryJson.parseToJsonElement(response.body.string())
                        .jsonObject["acceptedEventIds"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty().toSet()
                } else {
                    emptySet()
                }
                AiTelemetryUploadResult(accepted, response.code == 429 || response.code >= 500)
            }
        } catch (error: Exception) {
            if (error is kotlinx.coroutines.CancellationException) throw error
            retry
        }
    }
}
