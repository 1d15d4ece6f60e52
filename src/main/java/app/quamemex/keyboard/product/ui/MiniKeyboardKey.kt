/*
 * Describes one preview key: optional label, hint and icon, a width weight defaulting to 1, and a
 * role.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.ui.graphics.vector.ImageVector

data class MiniKeyboardKey(
    val label: String? = null,
    val hint: String? = null,
    val icon: ImageVector? = null,
    val weight: Float = 1f,
    val role: MiniKeyboardKeyRole = MiniKeyboardKeyRole.STANDARD,
)
