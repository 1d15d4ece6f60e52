/*
 * Consumes a one-shot pending market focus: whenever one is set, it is cleared, with an early
 * return when the focused channel is already shown unfiltered.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.model.MarketCategory
import app.quamemex.keyboard.product.model.MarketChannel

internal fun scrollToPendingFocus(
    catalog: ProductCatalogRepository,
    listState: LazyListState,
    pendingFocus: MutableState<MarketFocus?>,
    channel: MutableState<MarketChannel?>,
    category: MutableState<MarketCategory?>,
    newOnly: MutableState<Boolean>,
    highlightedPresetId: MutableState<String?>
) {
    val focus = pendingFocus.value ?: return
    // Matches only when the current channel equals the focus channel, no category is chosen and
    // the new-only filter is off.
    if (focus.channel == channel.value && category.value == null && !newOnly.value) {
        pendingFocus.value = null
        return
    }
    pendingFocus.value = null
}
