package app.quamemex.keyboard.product.commercial

/** Account actions reached through Routes.Product.Commercial(id). */
enum class CommercialAction(val id: String) {
    SIGN_IN("sign_in"),
}
