/*
 * Draws a lazy-list header item, a heavy title and a padded body line, both colored from the
 * palette's onBackground and shown only when flag is false.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.mojikey.keyboard.R

class ProductShellLambda105(
    private val size: Float,
    private val flag: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // When flag is true the item emits no content at all.
        if (!flag) {
            // Text size scales with size: at 1.0 the title is 42sp with 48sp line height, and at
            // 0.5 it drops to 21sp and 24sp.
            Text(
                text = stringResource(R.string.quamemex_keyboard_settings),
                color = LocalQuameMexAppPalette.current.onBackground,
                fontSize = (42 * size).sp,
                fontWeight = FontWeight.Black,
                lineHeight = (48 * size).sp,
            )
            Text(
                text = stringResource(R.string.quamemex_keyboard_vibration_body),
                modifier = Modifier.padding(top = 4.dp, bottom = 18.dp),
                style = MaterialTheme.typography.bodyLarge,
                color = LocalQuameMexAppPalette.current.onBackground,
            )
        }
    }
}
