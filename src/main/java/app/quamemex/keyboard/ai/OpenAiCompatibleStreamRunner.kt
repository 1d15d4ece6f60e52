/*
 * Runs one OpenAI-compatible streaming request as a cold Flow of AiEvent. Attempts and redials are
 * left to StreamRunnerFlow, and any Throwable it throws goes to emitTransportFailure. The
 * companion holds the accepted shape of provider error codes and the set of codes counted as a
 * busy service. AttemptOnceCollector calls providerErrorCode on the capped body of a non-200
 * response.
 */
package app.quamemex.keyboard.ai

import app.quamemex.keyboard.product.ai.AndroidAiNetworkMonitor
import app.quamemex.keyboard.product.ai.OkHttpStreamingHttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.Json

internal class OpenAiCompatibleStreamRunner(
    internal val httpClient: OkHttpStreamingHttpClient,
    internal val structuredParser: StructuredResultParser,
    internal val json: Json,
    private val identity: AiRequestIdentity,
    internal val networkMonitor: AndroidAiNetworkMonitor,
    private val reconnectDelayStrategy: AiRequestIdentity,
) {
    companion object {
        /**
         * Accepts 1 to 64 letters, digits, dots, underscores or hyphens. Longer codes or codes
         * with spaces are discarded as null.
         */
        internal val PROVIDER_CODE = Regex("[A-Za-z0-9._-]{1,64}")
        internal val SERVICE_BUSY_ERROR_CODES =
            setOf(
                "operation_in_progress",
                "gateway_overloaded",
                "provider_rate_limited",
                "provider_unavailable",
                "provider_stream_stalled",
                "upstream_unavailable",
                "upstream_error",
            )
    }

    /**
     * Streams one request, redialling as StreamRunnerFlow allows. A failure ends the flow with one
     * Failed event; authorization failures and cancellation are rethrown.
     */
    fun run(
        httpRequest: StreamingHttpRequest,
        request: AiRequest,
        traceId: String,
        reauthorize: (suspend (GatewayRequestSigningContext) -> Map<String, String>?)?,
        baseHeaders: LinkedHashMap<String, String>,
        onAttemptStarted: () -> Unit = {},
        onUnauthorized: (() -> Unit)?,
        onAttachId: (String) -> Unit,
    ): Flow<AiEvent> = flow {
        try {
            // The flow's own collector is passed in, so StreamRunnerFlow emits straight into it.
            // Each new collection starts a fresh run.
            StreamRunnerFlow(
                httpRequest, request, this@OpenAiCompatibleStreamRunner, traceId, reauthorize, baseHeaders,
                onAttemptStarted, onUnauthorized, onAttachId,
            ).invoke(this)
        } catch (error: Throwable) {
            emitTransportFailure(error)
        }
    }

    // Extracts a well-formed provider error code from an HTTP error body, or null.
    internal fun providerErrorCode(bytes: ByteArray): String? =
        runCatching {
                // Any decoding or serialization exception becomes null. A missing error, a missing
                // code, or a code failing PROVIDER_CODE also yields null.
                json.decodeFromString(
                        ProviderErrorEnvelope.Companion.serializer(),
                        String(bytes, Charsets.UTF_8),
                    )
                    .error
                    ?.code
                    ?.takeIf(PROVIDER_CODE::matches)
            }
            .getOrNull()
}
