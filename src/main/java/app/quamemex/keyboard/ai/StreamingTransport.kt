package app.quamemex.keyboard.ai

import app.quamemex.keyboard.product.ai.validated
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

const val STREAM_PATH = "/v1/ai/stream"
const val CANCEL_PATH = "/v1/ai/cancel"
const val TELEMETRY_PATH = "/v1/ai/telemetry"

/** Attach ids are 1 to 128 letters, digits or ".", "_", ":", "-". */
val ATTACH_ID_PATTERN = Regex("[A-Za-z0-9._:-]{1,128}")

/** Stream events are decoded strictly: no unknown keys, no lenient syntax, nulls written out. */
val strictProtocolJson: Json = Json {
    ignoreUnknownKeys = false
    isLenient = false
    explicitNulls = true
}

/** Provider chunks and structured payloads carry keys this client does not read. */
val providerJson: Json = Json { ignoreUnknownKeys = true }

/** Joins a gateway base URL and an absolute path, e.g. "https://host/" and "/v1/x". */
fun gatewayRoute(baseUrl: String, path: String): String = baseUrl.trim().trimEnd('/') + path

/** The value of the header [name], matched without regard to case; several values are joined. */
fun headerValue(name: String, headers: Map<String, *>): String? =
    headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.let { value ->
        if (value is List<*>) value.joinToString(",") else value.toString()
    }

/**
 * The headers of one stream attempt: the base headers, then the attempt's (signed) headers. The
 * V2 stream headers the signer did not set are added from the signing context.
 */
fun v2RequestHeaders(
    baseHeaders: Map<String, String>,
    attemptHeaders: Map<String, String>,
    context: GatewayRequestSigningContext,
    resume: Boolean,
): LinkedHashMap<String, String> {
    val headers = LinkedHashMap(baseHeaders)
    headers.putAll(attemptHeaders)
    fun putMissing(name: String, value: String) {
        if (headerValue(name, headers) == null) headers[name] = value
    }
    putMissing("X-Mojikey-Stream-Version", "2")
    putMissing("X-Mojikey-Logical-Operation-ID", context.logicalOperationId)
    putMissing("X-Mojikey-Attempt-ID", context.attemptId)
    putMissing("X-Mojikey-Trace-ID", context.traceId)
    putMissing("Last-Event-ID", if (resume) context.lastEventId.toString() else "0")
    return headers
}

/**
 * Product text may hold line breaks and tabs, but no other control characters and no
 * bidirectional overrides or isolates that could disguise what is shown.
 */
fun isSafeProductText(text: String): Boolean =
    text.none { ch ->
        (Character.isISOControl(ch) && ch != '\n' && ch != '\r' && ch != '\t') ||
            ch in '\u202A'..'\u202E' || ch in '\u2066'..'\u2069' || ch == '\u200E' || ch == '\u200F'
    }

/**
 * The gateway transport: maps each request onto a GatewayWireRequest, streams it through the
 * runner with a fresh signature per attempt, and keeps the attach id so that a user cancel can be
 * sent to the gateway.
 */
internal class StreamingTransport(
    private val config: GatewayConfig,
    private val runner: OpenAiCompatibleStreamRunner,
) : GatewayTransport {
    private val cancelScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun stream(request: AiRequest): Flow<AiEvent> = flow {
        val body = strictProtocolJson.encodeToString(GatewayWireRequest.Companion.serializer(), wireRequest(request))
            .toByteArray(Charsets.UTF_8)
        val authorizer = config.requestAuthorizer
        val baseHeaders = linkedMapOf("Content-Type" to "application/json", "Accept" to "text/event-stream")
        val headers = LinkedHashMap(baseHeaders)
        config.authToken?.let { headers["Authorization"] = "Bearer $it" }
        val httpRequest = StreamingHttpRequest(
            gatewayRoute(config.endpoint, STREAM_PATH), headers, body, config.timeoutMillis.toInt(), 0x10)
        val traceId = UUID.randomUUID().toString()
        var attachId: String? = null
        emit(AiEvent.Started)
        try {
            emitAll(
                runner.run(
                    httpRequest,
                    request,
                    traceId,
                    authorizer?.let { { context -> it.authorizeRequest("POST", STREAM_PATH, body, context) } },
                    baseHeaders,
                    onUnauthorized = authorizer?.let { { it.refreshAccessRequested = true } },
                    onAttachId = { attachId = it },
                ),
            )
        } catch (error: CancellationException) {
            // Only a cancel by the user is sent to the gateway; internal cancels leave the
            // operation for a later resume.
            if (generateSequence<Throwable>(error) { it.cause }.any { it is UserInitiatedAiCancellation }) {
                attachId?.let(::sendCancel)
            }
            throw error
        } catch (error: AuthorizationFailure) {
            emit(AiEvent.Failed(error.error))
        }
    }

    /** Tells the gateway to stop the operation; fire and forget. */
    private fun sendCancel(attachId: String) {
        cancelScope.launch {
            runCatching {
                val body = strictProtocolJson.encodeToString(GatewayCancelWireRequest.serializer(), GatewayCancelWireRequest(attachId))
                    .toByteArray(Charsets.UTF_8)
                val builder = Request.Builder()
                    .url(gatewayRoute(config.endpoint, CANCEL_PATH).also { it.validated() })
                    .post(body.toRequestBody("application/json".toMediaType()))
                config.authToken?.let { builder.header("Authorization", "Bearer $it") }
                config.requestAuthorizer?.authorizeRequest("POST", CANCEL_PATH, body, null)
                    ?.forEach { (name, value) -> builder.header(name, value) }
                runner.httpClient.client.newCall(builder.build()).execute().close()
            }
        }
    }

    private fun wireRequest(request: AiRequest): GatewayWireRequest {
        val context = request.context
        return GatewayWireRequest(
            request.requestId,
            request.useCase.name,
            config.model,
            PROMPT_TEMPLATE_VERSION,
            request.outputSchema.wireId,
            GatewayWirePayload(
                requestId = request.requestId,
                useCase = request.useCase.name,
                userText = request.userText,
                sourceLocale = request.sourceLocale,
                targetLocale = request.targetLocale,
                outputSchema = request.outputSchema.wireId,
                context = GatewayWirePayloadContext(
                    personaId = context.personaId,
                    personaTraits = context.personaDescription,
                    replyPersonalityId = context.replyPersonalityId,
                    replyPersonalityTraits = context.replyPersonalityDescription,
                    relationshipId = context.relationshipId,
                    relationshipContext = context.relationshipDescription,
                    styleId = context.rewriteToneId,
                    styleTraits = context.rewriteToneDescription,
                    rewriteStyles = context.rewriteStyles.map {
                        @Suppress("UNCHECKED_CAST")
                        GatewayWireRewriteStyle(it.id, it.instruction, it.traits as List<String>)
                    },
                ),
                conversation = request.conversation.map { GatewayWireTurn(ConversationRole.OTHER.name, it.text) },
            ),
        )
    }

    private companion object {
        const val PROMPT_TEMPLATE_VERSION = "keyboard-v2"
    }
}
