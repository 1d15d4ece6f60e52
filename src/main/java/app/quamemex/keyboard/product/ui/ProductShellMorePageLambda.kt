/*
 * Fills a lazy list with a MorePageHeader item followed by one MorePageRow per item. Rows are
 * keyed by id, so duplicate ids are not allowed.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

internal class ProductShellMorePageLambda(
    private val items: List<ProductMorePageItem>,
    private val blueOrange: Boolean,
) : (LazyListScope) -> Unit {
    override fun invoke(lazy: LazyListScope) {
        lazy.item {
            MorePageHeader(blueOrange)
        }
        lazy.items(
            items,
            key = { it.id },
        ) { item -> MorePageRow(item) }
    }
}
