/*
 * Groups keys into one row, with an optional horizontal inset weight defaulting to zero.
 */
package app.quamemex.keyboard.product.ui

data class MiniKeyboardRow(
    val keys: List<MiniKeyboardKey>,
    val horizontalInsetWeight: Float = 0f,
)
