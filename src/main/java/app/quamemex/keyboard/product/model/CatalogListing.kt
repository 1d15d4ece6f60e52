/*
 * Describes one catalog entry on a market channel, referring to a preset by id.
 */
package app.quamemex.keyboard.product.model

data class CatalogListing(
    val id: String,
    val channel: MarketChannel,
    val presetId: String,
    val categories: Set<String>,
    val isNew: Boolean,
    val popularity: LocalizedText,
)
