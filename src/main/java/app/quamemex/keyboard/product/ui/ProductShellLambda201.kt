/*
 * Draws the manage-account text in the palette's primary color, with black font weight, at 16 sp
 * times fontScale.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R

/** Manage-account label, with its font size scaled by [fontScale]. */
class ProductShellLambda201(
    private val fontScale: Float,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        val accountSettingsLabel = stringResource(R.string.quamemex_profile_manage_account)
        val accountSettingsStyle = LocalQuameMexAppPalette.current.primary
        // With fontScale 1.25 the size is 20 sp and with 0.75 it is 12 sp; the value is not
        // clamped, so a scale of zero gives 0 sp.
        Text(
            text = accountSettingsLabel,
            color = accountSettingsStyle,
            fontSize = (16 * fontScale).sp,
            fontWeight = FontWeight.Black,
        )
    }
}
