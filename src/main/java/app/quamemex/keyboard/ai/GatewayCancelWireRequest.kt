/*
 * A serializable cancel request body that carries only the attachId.
 */
package app.quamemex.keyboard.ai

import kotlinx.serialization.Serializable

@Serializable
data class GatewayCancelWireRequest(
    val attachId: String,
)
