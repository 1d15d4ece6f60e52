/*
 * Wraps a single call to KeyboardPage as a function of a composer and an int. It holds every
 * argument that call needs, so invoking it again repeats the call with the same captured values.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.model.ContextSelection

class ProductShellLambda84(
    val repository: ProductCatalogRepository,
    val catalog: List<BottomSheetItem>,
    val tabs: List<BottomSheetChip>,
    val items: List<PromptItem>,
    val extras: List<PromptItem>,
    val selection: ContextSelection,
    val onSelect: (PromptItem) -> Unit,
    val onRemove: (PromptItem) -> Unit,
    val onEdit: (PromptItem) -> Unit,
    val onReorder: (List<String>) -> Unit,
    val onTitle: (PromptItem, String?) -> Unit,
    val onSubtitle: (PromptItem, String?) -> Unit,
    val onSearch: (PromptItem) -> Unit,
    val onFilter: (PromptItem) -> Unit,
    val onTag: (PromptItem) -> Unit,
    val onHelp: (PromptItem) -> Unit,
    val onBack: () -> Unit,
    val onDone: () -> Unit,
    val modifier: Modifier,
    changed: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The changed value passed to invoke is not forwarded, and the constructor's changed
        // parameter is not kept either. The flags handed to KeyboardPage come from
        // updateChangedFlags(1), so each run depends only on the captured fields and the composer.
        KeyboardPage(this.repository, this.catalog, this.tabs, this.items, this.extras, this.selection, this.onSelect, this.onRemove, this.onEdit, this.onReorder, this.onTitle, this.onSubtitle, this.onSearch, this.onFilter, this.onTag, this.onHelp, this.onBack, this.onDone, this.modifier, composer, Updater.updateChangedFlags(1))
    }
}
