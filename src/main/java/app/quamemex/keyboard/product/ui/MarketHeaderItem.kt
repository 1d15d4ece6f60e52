/*
 * Draws the header item at the top of a lazy list in one of two visual styles. The ink-lime style
 * shows a page header, then a ruled row that opens the keyboard via onClick and whose detail text
 * is built from the optional personality and tone names, resolved for languageTag. The other style
 * is a padded column. When showAction is set, that column holds a character strip and a scaled,
 * tappable "my keyboard" link. Otherwise it shows a large fixed-size title below the status bar
 * inset.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone
import app.mojikey.keyboard.R

@Composable
fun LazyItemScope.MarketHeaderItem(
    isInkLimeStyle: Boolean,
    onClick: () -> Unit,
    personality: ReplyPersonality?,
    languageTag: String,
    tone: RewriteTone?,
    showAction: Boolean,
    scale: Float,
) {
    // personality, tone and languageTag are read only in this branch, and scale only in the
    // showAction row below.
    if (isInkLimeStyle) {
        InkLimePageHeader(
            stringResource(R.string.mojikey_ai),
            stringResource(R.string.quamemex_market_campaign_body),
        )
        InkLimeRuledRow(
            icon = Icons.Default.Keyboard,
            label = stringResource(R.string.quamemex_market_my_keyboard),
            onClick = onClick,
            detail = arrayOf(
                personality?.name?.resolve(languageTag),
                tone?.name?.resolve(languageTag),
            ).filterNotNull().joinToString(separator = " / "),
        )
    } else {
        // showAction true gives 40dp top and 14dp bottom padding with no status bar inset; false
        // gives 16dp and 11dp plus the inset.
        val topPadding = if (showAction) 40.dp else 16.dp
        val bottomPadding = if (showAction) 14.dp else 11.dp
        Column(
            modifier = Modifier.fillMaxWidth().then(if (showAction) Modifier else Modifier.statusBarsPadding()).padding(top = topPadding, bottom = bottomPadding),
        ) {
            if (showAction) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The weight lets the characters take all leftover width, pushing the link row
                    // to the end.
                    BlueOrangeMarketCharacters(
                        modifier = Modifier.weight(1f),
                    )
                    Row(
                        modifier = Modifier.quameMexClickable(onClick = onClick),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Only this label follows scale: a scale of 1.2 gives 18sp, while the 47sp
                        // title below stays fixed.
                        Text(
                            text = stringResource(R.string.quamemex_market_my_keyboard),
                            color = LocalQuameMexAppPalette.current.primary,
                            fontSize = (15 * scale).sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // The icon has no content description because the text beside it already
                        // names the tappable row.
                        Icon(
                            imageVector = Icons.Filled.ArrowForward,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                            tint = LocalQuameMexAppPalette.current.primary,
                        )
                    }
                }
            } else {
                // Together with the 16dp top padding, this places the title 22dp below the status
                // bar inset.
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = stringResource(R.string.mojikey_ai),
                    color = LocalQuameMexAppPalette.current.onBackground,
                    fontSize = 47.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = (-2).sp,
                    lineHeight = 53.sp,
                )
            }
        }
    }
}
