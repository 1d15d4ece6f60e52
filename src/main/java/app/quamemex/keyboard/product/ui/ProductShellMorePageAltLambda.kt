/*
 * Fills a lazy list with one MorePageAltHeader item first, then one MorePageAltRow per item, keyed
 * by id, so ids must be unique.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

internal class ProductShellMorePageAltLambda(
    private val items: List<ProductMorePageItem>,
    private val blueOrange: Boolean,
) : (LazyListScope) -> Unit {
    override fun invoke(lazy: LazyListScope) {
        lazy.item {
            MorePageAltHeader(blueOrange)
        }
        lazy.items(
            items,
            key = { it.id },
        ) { item -> MorePageAltRow(item) }
    }
}
