/*
 * Emits one lazy-list item per catalog listing for the chosen channel, resolving each listing's
 * presetId against the repository's reply personalities or rewrite tones. Matched presets are
 * wrapped in MarketListingEnter and drawn as EditorialMarketRow, with installed, active and
 * uninstall-allowed flags derived from the passed id lists, and taps routed to the channel's
 * toggle callback.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.model.CatalogListing
import app.quamemex.keyboard.product.model.MarketChannel
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import app.quamemex.keyboard.product.model.RewriteTone
import app.quamemex.keyboard.product.model.RewriteToneId

internal fun LazyListScope.MarketListingContent(
    catalog: ProductCatalogRepository,
    items: List<CatalogListing>,
    language: String,
    activeReplyId: ReplyPersonalityId?,
    activeToneId: RewriteToneId?,
    channel: MarketChannel,
    installedReplyIds: List<ReplyPersonalityId>,
    installedToneIds: List<RewriteToneId>,
    listingEnterActive: MutableState<Boolean>,
    onToggleReply: (ReplyPersonality) -> Unit,
    onToggleTone: (RewriteTone) -> Unit
) {
    // The REPLY and REWRITE branches mirror each other, differing only in which catalog list,
    // installed ids, active id and callback they use.
    when (channel) {
        MarketChannel.REPLY -> {
            // Each item does a linear search by id.value; a listing whose presetId has no match
            // still occupies a slot but renders nothing.
            itemsIndexed(items) { index, listing ->
                val personality = catalog.replyPersonalities().firstOrNull { it.id.value == listing.presetId }
                if (personality != null) {
                    // canUninstall below is false only for an installed preset that is the sole
                    // installed one, e.g. installed ids [a]: tapping a is ignored by the row; with
                    // [a, b] the tap reaches onToggleReply.
                    val installed = personality.id in installedReplyIds
                    // listingIndex is the position in items, counting unmatched listings, and
                    // active is read from listingEnterActive while the item composes.
                    MarketListingEnter(
                        listingIndex = index,
                        active = listingEnterActive.value,
                        content = {
                            EditorialMarketRow(
                                title = personality.name.resolve(language),
                                description = personality.description.resolve(language),
                                installed = installed,
                                active = personality.id == activeReplyId,
                                canUninstall = !installed || installedReplyIds.size > 1,
                                onSetupOrPriority = { onToggleReply(personality) }
                            )
                        }
                    )
                }
            }
        }
        MarketChannel.REWRITE -> {
            itemsIndexed(items) { index, listing ->
                val tone = catalog.rewriteTones().firstOrNull { it.id.value == listing.presetId }
                if (tone != null) {
                    // Same rule as the reply branch: the last installed tone cannot be toggled off
                    // from its row.
                    val installed = tone.id in installedToneIds
                    MarketListingEnter(
                        listingIndex = index,
                        active = listingEnterActive.value,
                        content = {
                            EditorialMarketRow(
                                title = tone.name.resolve(language),
                                description = tone.description.resolve(language),
                                installed = installed,
                                active = tone.id == activeToneId,
                                canUninstall = !installed || installedToneIds.size > 1,
                                onSetupOrPriority = { onToggleTone(tone) }
                            )
                        }
                    )
                }
            }
        }
    }
}
