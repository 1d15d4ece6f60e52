package app.quamemex.keyboard.product.ai

/** How the keyboard reaches its AI: always through the product's gateway. */
enum class AiRuntimeMode {
    GATEWAY,
}
