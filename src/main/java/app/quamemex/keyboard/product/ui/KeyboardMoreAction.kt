/*
 * Holds one more-actions menu entry: icon, label resource or text, and optional click handler.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.ui.graphics.vector.ImageVector
import app.mojikey.keyboard.R

internal data class KeyboardMoreAction(
    val icon: ImageVector,
    val labelRes: Int = R.string.quamemex_ime_login,
    val displayLabel: String? = null,
    val onClick: (() -> Unit)?,
)
