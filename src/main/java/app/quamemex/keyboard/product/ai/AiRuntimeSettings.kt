package app.quamemex.keyboard.product.ai

data class AiRuntimeSettings(
    val endpoint: String,
    val model: String,
) {
    // The runtime mode is always the gateway, so it takes part in the hash as a fixed value.
    override fun hashCode(): Int =
        (AiRuntimeMode.GATEWAY.hashCode() * 31 + endpoint.hashCode()) * 31 + model.hashCode()

    /**
     * Endpoint and model are never printed, so logging these settings exposes neither value.
     */
    override fun toString(): String =
        "AiRuntimeSettings(mode=${AiRuntimeMode.GATEWAY}, endpoint=<redacted>, model=<redacted>)"
}
