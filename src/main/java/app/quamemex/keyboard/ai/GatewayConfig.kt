/*
 * Holds the settings for gateway calls. Construction fails on a blank model, and the string form
 * hides the endpoint, the model and the token.
 */
package app.quamemex.keyboard.ai

import app.quamemex.keyboard.product.auth.GatewaySessionAuthorizer

internal data class GatewayConfig(
    val endpoint: String,
    val model: String,
    /** Timeout for gateway calls. */
    val timeoutMillis: Long = 45_000L,
    val authToken: String? = null,
    val requestAuthorizer: GatewaySessionAuthorizer? = null,
) {

    init {
        require(model.isNotBlank())
    }

    /**
     * Shows only whether a token is present, never the token itself.
     */
    override fun toString(): String =
        "GatewayConfig(endpoint=<redacted>, model=<redacted>, timeoutMillis=$timeoutMillis, authToken=${authToken != null})"
}
