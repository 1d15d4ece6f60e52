/*
 * Emits one of four fixed content pieces, chosen by kind: two intro-plus-card blocks and two bold
 * labels. All text comes from string resources, and most colours come from the palette read
 * through a composition local. The invoke operator lets an instance be called like a composable
 * lambda, so it can be passed wherever slot content is expected.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.mojikey.keyboard.R

/**
 * 列表 item / 按钮内容分发:
 *   0: LEGAL（条款说明）
 *   1: PRIVACY（隐私说明）
 *   2: MANAGE_BUTTON（管理账户按钮文字）
 *   else: sign-in 按钮文字
 * selected 为 true 时卡片用直角、按钮文字用 onBackground；否则卡片用 18dp 圆角、文字用白色。
 */
internal class ProductShellSlot(
    private val selected: Boolean,
    private val kind: Int,
) {
    /**
     * Being composable, this must run inside composition, and it looks up the palette and strings
     * again on every recomposition.
     */
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                // The 32sp first-line indent moves only the opening line of the intro paragraph;
                // wrapped lines start flush.
                Text(
                    text = stringResource(R.string.quamemex_terms_intro),
                    color = LocalQuameMexAppPalette.current.onBackground,
                    style = MaterialTheme.typography.bodyLarge.copy(textIndent = TextIndent(firstLine = 32.sp)),
                )
                // No Column wraps the text, spacer and card. They are emitted straight into
                // whatever layout the caller provides, so the caller's container decides how they
                // stack.
                Spacer(Modifier.height(12.dp))
                // The card fills the full width, draws a 1dp outlineVariant border around a
                // surface-coloured fill, and pads its dates text 16dp inside.
                Surface(
                    modifier = Modifier.fillMaxWidth(1f),
                    shape = if (!selected) {
                        RoundedCornerShape(18.dp)
                    } else {
                        RectangleShape
                    },
                    color = LocalQuameMexAppPalette.current.surface,
                    border = BorderStroke(1.dp, LocalQuameMexAppPalette.current.outlineVariant),
                    content = { Text(stringResource(R.string.quamemex_terms_dates), Modifier.padding(16.dp)) },
                )
            }

            // This branch copies branch 0 exactly and differs only in its two string resources, so
            // a layout change must be made in both places.
            1 -> {
                Text(
                    text = stringResource(R.string.quamemex_privacy_intro),
                    color = LocalQuameMexAppPalette.current.onBackground,
                    style = MaterialTheme.typography.bodyLarge.copy(textIndent = TextIndent(firstLine = 32.sp)),
                )
                Spacer(Modifier.height(12.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(1f),
                    shape = if (!selected) {
                        RoundedCornerShape(18.dp)
                    } else {
                        RectangleShape
                    },
                    color = LocalQuameMexAppPalette.current.surface,
                    border = BorderStroke(1.dp, LocalQuameMexAppPalette.current.outlineVariant),
                    content = { Text(stringResource(R.string.quamemex_privacy_dates), Modifier.padding(16.dp)) },
                )
            }

            // The manage-account label is 15sp while the sign-in label is 18sp; both use
            // FontWeight.Black.
            2 -> {
                Text(
                    text = stringResource(R.string.quamemex_profile_manage_account),
                    color = if (selected) {
                        LocalQuameMexAppPalette.current.onBackground
                    } else {
                        // Color.White is fixed and does not come from the palette, so unselected
                        // labels stay white under any palette.
                        Color.White
                    },
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Black,
                )
            }

            else -> {
                // Any kind other than 0, 1 or 2 lands here, so an unexpected value shows the
                // sign-in label and does not fail.
                Text(
                    text = stringResource(R.string.quamemex_auth_sign_in_action),
                    color = if (selected) {
                        LocalQuameMexAppPalette.current.onBackground
                    } else {
                        Color.White
                    },
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black,
                )
            }
        }
    }
}
