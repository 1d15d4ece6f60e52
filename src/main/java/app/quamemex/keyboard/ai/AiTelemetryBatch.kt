/*
 * A serializable telemetry upload batch that accepts only schema version 1 and 1 to 20 events.
 */
package app.quamemex.keyboard.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiTelemetryBatch(
    val schemaVersion: Int = 1,
    val events: List<AiTelemetryEvent>,
) {
    init {
        require(schemaVersion == 1)
        require(events.isNotEmpty() && events.size <= 20)
    }
}
