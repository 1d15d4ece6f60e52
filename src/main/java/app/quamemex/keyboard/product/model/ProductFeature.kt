package app.quamemex.keyboard.product.model

/** App features reached through Routes.Product.Feature(id). */
enum class ProductFeature(val id: String) {
    CUSTOM_PERSONA("custom_persona"),
}
