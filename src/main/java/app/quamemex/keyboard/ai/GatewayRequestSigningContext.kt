/*
 * Carries the ids and the replay cursor used to sign a gateway request. Construction checks each
 * value and throws IllegalArgumentException on bad input.
 */
package app.quamemex.keyboard.ai

data class GatewayRequestSigningContext(
    val logicalOperationId: String,
    val attemptId: String,
    val traceId: String,
    val lastEventId: Long,
) {

    init {
        require(REQUEST_ID_PATTERN.matches(logicalOperationId)) { "Invalid logical operation id" }
        require(REQUEST_ID_PATTERN.matches(attemptId)) { "Invalid attempt id" }
        require(REQUEST_ID_PATTERN.matches(traceId)) { "Invalid trace id" }
        require(lastEventId >= 0L) { "Invalid replay cursor" }
    }

    private companion object {
        /**
         * Allows 1 to 128 letters, digits, dots, underscores, colons or hyphens. For example,
         * "op-1:a" passes, but an empty id or an id with a space fails.
         */
        val REQUEST_ID_PATTERN = Regex("[A-Za-z0-9._:-]{1,128}")
    }
}
