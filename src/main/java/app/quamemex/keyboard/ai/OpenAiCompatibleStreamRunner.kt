package app.quamemex.keyboard.ai

import androidx.room.EntityUpsertAdapter
import app.quamemex.keyboard.product.ai.AndroidAiNetworkMonitor
import app.quamemex.keyboard.product.ai.OkHttpStreamingHttpClient
import kotlinx.serialization.json.Json

internal class OpenAiCompatibleStreamRunner(
    private val httpClient: OkHttpStreamingHttpClient,
    private val structuredParser: EntityUpsertAdapter,
    private val json: Json,
    private val identity: AiRequestIdentity,
    private val networkMonitor: AndroidAiNetworkMonitor,
    private val reconnectDelayStrategy: AiRequestIdentity,
) {
    companion object {
        /**
         * Provider codes must be 1 to 64 characters from letters, digits, '.', '_' and '-'. Any
         * other code is dropped rather than passed on.
         */
        private val PROVIDER_CODE = Regex("[A-Za-z0-9._-]{1,64}")
        private val SERVICE_BUSY_ERROR_CODES =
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

    // Extracts a well-formed provider error code from an HTTP error body, or null.
    internal fun providerErrorCode(bytes: ByteArray): String? =
        runCatching {
                // Malformed JSON, a missing error object or a missing code all end as null through
                // runCatching, so a bad error body never replaces the HTTP error.
                json.decodeFromString(
                        ProviderErrorEnvelope.serializer(),
                        String(bytes, Charsets.UTF_8),
                    )
                    .error
                    ?.code
                    ?.takeIf(PROVIDER_CODE::matches)
            }
            .getOrNull()
}
