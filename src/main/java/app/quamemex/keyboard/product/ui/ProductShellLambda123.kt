/*
 * Draws a lazy-list item that heads the product market: a bar of channel tabs for replies and
 * rewrites above a horizontally scrolling strip of category tabs. All reads and writes go through
 * three MutableState holders supplied by the caller, so a tab click updates shared state and
 * recomposes everything that reads it. A channel click resets the category to the all tab and
 * clears the new-only flag, while a category click clears only the new-only flag. The compact and
 * tall flags change padding, heights and whether dividers are drawn.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.quamemex.keyboard.product.model.MarketCategory
import app.quamemex.keyboard.product.model.MarketChannel
import app.mojikey.keyboard.R

/**
 * compact swaps full-width rows with dividers for rows inset by 18dp without dividers, and tall
 * adds height to both strips; the caller owns the three states, and this class writes them only
 * inside click handlers.
 */
internal class ProductShellLambda123(
    private val compact: Boolean,
    private val tall: Boolean,
    private val categoryState: MutableState<MarketCategory?>,
    private val newOnlyState: MutableState<Boolean>,
    private val channelState: MutableState<MarketChannel>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(LocalQuameMexAppPalette.current.background, RectangleShape),
        ) {
            // Bottom alignment keeps the channel tabs on the lower edge of the 66dp or 58dp band,
            // so the extra height in tall mode shows up as space above them.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = if (compact) 18.dp else 0.dp)
                        .height(if (tall) 66.dp else 58.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                EditorialMarketTab(
                    stringResource(R.string.quamemex_reply_personalities),
                    channelState.value == MarketChannel.REPLY,
                    {
                        // Changing channel clears the category back to the all tab and turns off
                        // the new-only filter, so a filter chosen under one channel never carries
                        // over to the other.
                        channelState.value = MarketChannel.REPLY
                        categoryState.value = null
                        newOnlyState.value = false
                    },
                )
                Spacer(Modifier.width(26.dp))
                EditorialMarketTab(
                    stringResource(R.string.quamemex_rewrite_tones),
                    channelState.value == MarketChannel.REWRITE,
                    {
                        channelState.value = MarketChannel.REWRITE
                        categoryState.value = null
                        newOnlyState.value = false
                    },
                )
                // The weighted spacer takes up the leftover width, which keeps both tabs packed at
                // the start of the row.
                Spacer(Modifier.weight(1f))
            }
            if (!compact) {
                Spacer(Modifier.height(8.dp))
                HorizontalDivider(color = LocalQuameMexAppPalette.current.onSurfaceVariant.copy(alpha = 0.55f))
            }
            LazyRow(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = if (compact) 18.dp else 0.dp)
                        .height(if (tall) 46.dp else 42.dp),
                contentPadding =
                    if (compact) {
                        // In compact mode the row itself is already inset by 18dp, so the content
                        // gets no extra padding; otherwise the full-width row gets a 6dp inset at
                        // each end.
                        PaddingValues(0.dp)
                    } else {
                        PaddingValues(horizontal = 6.dp)
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(28.dp),
            ) {
                // Each key joins the category name, or all for the null entry, with the new-only
                // flag, as in all:false, so flipping the flag gives every tab a new identity.
                // Clicking a tab selects it and clears the flag.
                items(
                    items = buildList {
                        // The null entry stands for the all tab: it is selected when categoryState
                        // is null and is labelled with the category_all string.
                        add(null)
                        addAll(MarketCategory.entries)
                    },
                    key = { category: MarketCategory? ->
                        "${category?.name ?: "all"}:${newOnlyState.value}"
                    },
                ) { category ->
                    ProductTab(
                        label =
                            category?.localizedLabel()
                                ?: stringResource(R.string.quamemex_category_all),
                        selected = categoryState.value == category,
                        onClick = {
                            categoryState.value = category
                            newOnlyState.value = false
                        },
                    )
                }
            }
            if (!compact) {
                HorizontalDivider(color = LocalQuameMexAppPalette.current.onSurfaceVariant.copy(alpha = 0.55f))
            }
        }
    }
}
