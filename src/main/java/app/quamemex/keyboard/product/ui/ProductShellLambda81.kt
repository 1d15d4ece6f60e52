/*
 * Fills a lazy list in a fixed order: a header item, then an edit item when the add-more row is
 * hidden, then a tab item when the selected index is 1, then one row per prompt from the list the
 * selected index picks, and last an add-more item when it is shown. The MutableState and snapshot
 * state objects given to the constructor are passed as the same objects to several section
 * lambdas. A write made through one section is therefore seen by every other section that holds
 * that object.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import app.quamemex.keyboard.product.model.ContextSelection

class ProductShellLambda81(
    val isAddMoreVisible: Boolean,
    val primaryItems: List<PromptItem>,
    val secondaryItems: List<PromptItem>,
    val isCompact: Boolean,
    val onAddMore: () -> Unit,
    val topPadding: Float,
    val bottomPadding: Float,
    val catalogRows: List<BottomSheetItem>,
    val selectedIndex: ParcelableSnapshotMutableIntState,
    val headerRows: List<BottomSheetItem>,
    val pendingState: MutableState<PendingItem?>,
    val scrollState: MutableState<Float>,
    val expandedState: MutableState<Float>,
    val context: Context,
    val selectedState: MutableState<String?>,
    val menuState: MutableState<String?>,
    val searchState: MutableState<Boolean>,
    val offsetState: MutableState<Float>,
    val dialogState: MutableState<PendingItem?>,
    val sheetState: MutableState<CatalogSheetState?>,
    val chipState: MutableState<BottomSheetChip>,
    val tabIndexState: ParcelableSnapshotMutableIntState,
    val progressState: ParcelableSnapshotMutableFloatState,
    val loadingState: MutableState<Boolean>,
    val heightState: ParcelableSnapshotMutableFloatState,
    val filterState: MutableState<PromptFilter>,
    val query: String,
    val selection: ContextSelection,
    val extraItems: List<PromptItem>,
    val labels: Map<InputContext, String>,
    val onSelect: (PromptItem) -> Unit,
    val onRemove: (PromptItem) -> Unit,
    val onEdit: (PromptItem) -> Unit,
    val altItems: List<PromptItem>,
    val onSelectAlt: (PromptItem) -> Unit,
    val onRemoveAlt: (PromptItem) -> Unit,
    val onEditAlt: (PromptItem) -> Unit,
    val onAddClick: () -> Unit,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(content: LazyListIntervalContent) {
        val headerSection = ProductShellLambda112(this.isCompact, this.onAddMore, this.isAddMoreVisible, this.topPadding, this.bottomPadding, this.catalogRows, this.selectedIndex, this.headerRows, this.pendingState, this.scrollState, this.expandedState, this.context, this.selectedState, this.menuState, this.searchState, this.offsetState, this.dialogState, this.sheetState, this.chipState, this.tabIndexState, this.progressState, this.loadingState, this.heightState)
        // Added first and without a key, so the header is at position 0 of the list on every run
        // of invoke.
        content.item(content = ComposableLambdaImpl(-265134074, true, headerSection))
        // With isAddMoreVisible false, the edit item follows the header and no add-more item is
        // added at the end. With it true, the edit item is skipped and the add-more item is
        // appended after the rows instead.
        if (!this.isAddMoreVisible) {
            val editSection = ProductShellLambda113(this.pendingState, this.scrollState, this.expandedState, this.context, this.selectedState, this.menuState, this.searchState, this.offsetState, this.selectedIndex, this.dialogState, this.sheetState, this.chipState, this.tabIndexState, this.progressState, this.loadingState, this.heightState)
            content.item(content = ComposableLambdaImpl(-1601555551, true, editSection))
        }
        // Only index 1 adds the tab item, but any index other than 0 picks the secondary rows
        // below. For example, index 2 shows the secondary rows with no tab item.
        if (this.selectedIndex.intValue == 1) {
            val tabSection = ProductShellLambda114(this.bottomPadding, this.isCompact, this.isAddMoreVisible)
            content.item(content = ComposableLambdaImpl(-624554152, true, tabSection))
        }
        val intValue = this.selectedIndex.intValue
        if (intValue == 0) {
            val list = this.primaryItems
            val size = list.size
            // Both branches build the key factory and row content from the same classes, told
            // apart by the trailing 0 or 1. The secondary branch swaps in altItems and the alt
            // callbacks while sharing the dialog, filter and pending states.
            val itemKey = ProductShellLambda115(list, this.selectedIndex, 0)
            val itemContent = ProductShellLambda116(list, this.dialogState, this.filterState, this.query, this.selection, this.extraItems, this.labels, this.onSelect, this.onRemove, this.onEdit, this.pendingState, 0)
            // Adds exactly list.size rows, so an empty list adds no rows while the header and
            // other single items still appear.
            content.items(size, key = itemKey, itemContent = ComposableLambdaImpl(2086973858, true, itemContent))
        } else {
            val list = this.secondaryItems
            val size = list.size
            val itemKey = ProductShellLambda115(list, this.selectedIndex, 1)
            val itemContent = ProductShellLambda116(list, this.dialogState, this.filterState, this.query, this.selection, this.altItems, this.labels, this.onSelectAlt, this.onRemoveAlt, this.onEditAlt, this.pendingState, 1)
            content.items(size, key = itemKey, itemContent = ComposableLambdaImpl(1578698667, true, itemContent))
        }
        if (this.isAddMoreVisible) {
            val addMoreSection = ProductShellLambda119(this.onAddClick, this.pendingState, this.bottomPadding)
            // The key embeds the selected index, for example keyboard-add-more-0 versus
            // keyboard-add-more-1. Switching lists therefore makes the lazy list treat the
            // add-more item as a new item rather than keeping the old one's remembered state.
            content.item(key = "keyboard-add-more-" + this.selectedIndex.intValue, content = ComposableLambdaImpl(-4551462, true, addMoreSection))
        }
    }
}
