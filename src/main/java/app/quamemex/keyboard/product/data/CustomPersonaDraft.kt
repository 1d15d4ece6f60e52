/*
 * Holds user-entered name, description and an untyped trait list.
 */
package app.quamemex.keyboard.product.data

data class CustomPersonaDraft(
    val name: String,
    val description: String,
    val traits: List<*>,
)
