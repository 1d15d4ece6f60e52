/*
 * Bundles an icon, a string-resource label id and a click action as one value.
 */
package app.quamemex.keyboard.product.ui

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

internal data class ProductMoreEntry(
    val icon: ImageVector,
    @StringRes val labelRes: Int,
    val onClick: () -> Unit,
)
