/*
 * Turns a failure thrown while streaming into either a rethrow or one AiEvent.Failed emitted to
 * the collector. Authorization failures, timeouts and cancellation still reach the caller as
 * exceptions, while every other transport error becomes a stream event.
 */
package app.quamemex.keyboard.ai

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

internal suspend fun FlowCollector<AiEvent>.emitTransportFailure(error: Throwable) {
    when (error) {
        is AuthorizationFailure -> throw error
        is TimeoutCancellationException,
        is CancellationException -> throw error
        is TransportFailure -> emit(AiEvent.Failed(error.error))
        is HttpClientFailure -> emit(
            AiEvent.Failed(
                if (error.kind == HttpClientFailure.Kind.TIMEOUT) AiError.Timeout(false) else AiError.Network()
            )
        )
        is SseParseException -> emit(AiEvent.Failed(AiError.Protocol("invalid_sse")))
        else -> emit(AiEvent.Failed(AiError.Protocol("unexpected_transport_failure")))
    }
}
