/*
 * Builds a string for each catalog listing from a channel prefix chosen by classId (0 gives reply,
 * any other value gives rewrite), the current category or all, the flag and the listing's
 * presetId. For example, classId 0 with no category, the flag true and presetId p1 gives
 * reply:all:true:p1.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState

import app.quamemex.keyboard.product.model.CatalogListing
import app.quamemex.keyboard.product.model.MarketCategory

import kotlin.Function2

internal class ProductShellLambda124(
    private val categoryState: MutableState<MarketCategory?>,
    private val flagState: MutableState<Boolean>,
    private val classId: Int,
) : Function2<Int, CatalogListing, Any> {
    override fun invoke(
        index: Int,
        item: CatalogListing,
    ): Any =
        when (classId) {
            0 -> {
                "reply:${categoryState.value?.name ?: "all"}:${flagState.value}:${item.presetId}"
            }
            else -> {
                "rewrite:${categoryState.value?.name ?: "all"}:${flagState.value}:${item.presetId}"
            }
        }
}
