package app.quamemex.keyboard.ai

import kotlinx.coroutines.flow.Flow

/** Streams AI requests through the product's gateway. */
interface GatewayTransport {
    fun stream(request: AiRequest): Flow<AiEvent>
}
