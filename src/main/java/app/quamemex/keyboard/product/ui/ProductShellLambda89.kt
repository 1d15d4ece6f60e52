/*
 * Fills a lazy list with a header item, an intro item, a sticky channel header, and then one row
 * per reply style. The channel header's position is recorded in the content's header index list
 * just before it is added, marking that item as a sticky header. The value in channelState decides
 * whether the rows get the reply data and click handler or the market data and click handler. The
 * same items list feeds both cases.
 */
package app.quamemex.keyboard.product.ui

import androidx.collection.MutableIntList
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.layout.IntervalList
import androidx.compose.runtime.`Latch$await$2$2`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.model.MarketChannel
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone
import dev.garroren.fennetec.ime.smartbar.`SmartbarKt$$ExternalSyntheticLambda12`
import okhttp3.internal.http.StatusLine
import org.fennetec.lib.snygg.ui.`SnyggBoxKt$$ExternalSyntheticLambda0`

class ProductShellLambda89(
    val items: List<ReplyStyle>,
    val showHeader: Boolean,
    val onDismiss: () -> Unit,
    val personality: ReplyPersonality,
    val title: String,
    val tone: RewriteTone,
    val isAdvanced: Boolean,
    val elevation: Float,
    val sheetVisible: MutableState<Boolean>,
    val pageState: MutableState<Int>,
    val channelState: MutableState<MarketChannel>,
    val repository: ProductCatalogRepository,
    val replyItems: List<BottomSheetItem>,
    val selectedState: MutableState<String?>,
    val keyTitle: String,
    val onKeyClick: (ReplyStyle) -> Unit,
    val marketItems: List<BottomSheetItem>,
    val marketTitle: String,
    val onMarketClick: (BottomSheetItem) -> Unit,
    onFinish: () -> Unit,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(content: LazyListIntervalContent) {
        val headerSection = ProductShellLambda121(this.showHeader, this.onDismiss, this.personality, this.title, this.tone, this.isAdvanced, this.elevation)
        content.item(content = ComposableLambdaImpl(737462760, true, headerSection))
        val introSection = `SnyggBoxKt$$ExternalSyntheticLambda0`(this.isAdvanced, this.showHeader, this.onDismiss, this.personality, this.title, this.tone)
        content.item(content = ComposableLambdaImpl(868693713, true, introSection))
        // channelSection and the key factories below share sheetVisible and pageState, so the
        // channel header and the rows see the same sheet and page values.
        val channelSection = ProductShellLambda123(this.showHeader, this.isAdvanced, this.sheetVisible, this.pageState, this.channelState)
        val channelContent = ComposableLambdaImpl(-1194166180, true, channelSection)
        // Sticky header: remember its index, then add it as an item
        val intervals: IntervalList<*> = content.intervals
        var headerIndexes = content._headerIndexes
        // The index list is created on first use and stored back on the content, so later header
        // registrations append to the same list.
        if (headerIndexes == null) {
            headerIndexes = MutableIntList()
            content._headerIndexes = headerIndexes
        }
        // intervals.size is read before the item below is added, so the recorded index is the
        // position that item takes.
        headerIndexes.add(intervals.size)
        // For example, with only the header and intro items before it, the size is 2, so 2 is both
        // recorded and passed to the wrapper below.
        val headerIndex = intervals.size
        val stickyHeader = `SmartbarKt$$ExternalSyntheticLambda12`(headerIndex, 1, channelContent)
        // A null key leaves the sticky header keyed by its position.
        content.item(key = null, content = ComposableLambdaImpl(-1588696110, true, stickyHeader))
        // Only MarketChannel.REPLY takes this branch; every other channel value falls through to
        // the market rows.
        if (this.channelState.value == MarketChannel.REPLY) {
            val list = this.items
            val keyFactory = ProductShellLambda124(this.sheetVisible, this.pageState, 0)
            val size = list.size
            val itemKey = `Latch$await$2$2`(9, keyFactory, list)
            val itemContentType = MorePageItemContentType(6, list)
            // The reply branch pairs the rows with replyItems, keyTitle and onKeyClick. The market
            // branch below passes marketItems, marketTitle and onMarketClick instead, along with
            // different key and content-type selectors and a trailing 1.
            val itemContent = MarketPageItemContent(list, this.repository, this.replyItems, this.selectedState, this.title, this.keyTitle, this.onKeyClick, 0)
            content.items(size, itemKey, itemContentType, ComposableLambdaImpl(2039820996, true, itemContent))
        } else {
            val list = this.items
            val keyFactory = ProductShellLambda124(this.sheetVisible, this.pageState, 1)
            val size = list.size
            val itemKey = `Latch$await$2$2`(10, keyFactory, list)
            val itemContentType = MorePageItemContentType(7, list)
            val itemContent = MarketPageItemContent(list, this.repository, this.marketItems, this.selectedState, this.title, this.marketTitle, this.onMarketClick, 1)
            content.items(size, itemKey, itemContentType, ComposableLambdaImpl(2039820996, true, itemContent))
        }
    }
}
