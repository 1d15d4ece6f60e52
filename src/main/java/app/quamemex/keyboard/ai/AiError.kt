package app.quamemex.keyboard.ai

import kotlinx.coroutines.TimeoutCancellationException

/** Why an AI request failed; [code] is the short, log-safe identifier of the failure. */
sealed interface AiError {
    val code: String

    /** The gateway or the stream broke the protocol, or reported [code] itself. */
    data class Protocol(override val code: String) : AiError

    /** A non-200 answer; [providerCode] is the error code found in its body, if any. */
    data class Http(val status: Int, val providerCode: String?) : AiError {
        override val code: String get() = providerCode ?: "http_$status"
    }

    /** The request timed out; [overallDeadline] is true when the whole request ran out of time. */
    data class Timeout(val overallDeadline: Boolean) : AiError {
        override val code: String get() = "timeout"
    }

    class Network : AiError {
        override val code: String get() = "network"
        override fun equals(other: Any?): Boolean = other is Network
        override fun hashCode(): Int = code.hashCode()
        override fun toString(): String = "Network"
    }

    /** A stream event or chunk at [stage] was not valid JSON for its type. */
    data class JsonDecoding(val stage: String) : AiError {
        override val code: String get() = "invalid_json"
    }

    data class StructuredParsing(val schema: AiOutputSchema, val errorCode: String) : AiError {
        override val code: String get() = errorCode
    }

    companion object {
        fun fromThrowable(error: Throwable): AiError =
            when (error) {
                is AuthorizationFailure -> error.error
                is TransportFailure -> error.error
                is HttpClientFailure ->
                    if (error.kind == HttpClientFailure.Kind.TIMEOUT) Timeout(false) else Network()
                is TimeoutCancellationException -> Timeout(true)
                is SseParseException -> Protocol("invalid_sse")
                else -> Protocol("unexpected_transport_failure")
            }
    }
}
