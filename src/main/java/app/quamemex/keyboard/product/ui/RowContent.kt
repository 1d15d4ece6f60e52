/*
 * Draws one settings row from an icon, title, subtitle and click handler, picking the row style by
 * kind: kinds 0 and 1 use MyEditorialSettingsRow, and any other value uses
 * EditorialDestinationRow.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

internal class RowContent(
    private val icon: ImageVector,
    private val title: String,
    private val subtitle: String,
    private val onClick: () -> Unit,
    private val unused: Int,
    private val kind: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            0 -> MyEditorialSettingsRow(icon, title, subtitle, onClick)
            1 -> MyEditorialSettingsRow(icon, title, subtitle, onClick)
            else -> EditorialDestinationRow(icon, title, subtitle, onClick)
        }
    }
}
