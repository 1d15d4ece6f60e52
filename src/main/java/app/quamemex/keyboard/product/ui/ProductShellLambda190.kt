/*
 * Renders one of three market list items picked by classId: an "all" filter chip, a search text
 * field or a "new" filter chip. The two chips share valueState and flagState, and a click on
 * either rewrites both, so "all" and "new" act as mutually exclusive choices. The text field
 * instead reads valueState as its text and is disabled while flagState is true.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.quamemex.keyboard.product.model.MarketCategory
import app.mojikey.keyboard.R

/** Market list items: the "all" filter, the text field and the "new" filter, chosen by [classId]. */
class ProductShellLambda190(
  private val valueState: MutableState<Any?>,
  private val flagState: MutableState<Boolean>,
  private val classId: Int,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    when (this.classId) {
      0 -> {
        val categoryAll = stringResource(R.string.quamemex_market_all)
        // Counts as filtering if a category is chosen or the flag is set; for example, a null
        // category with the flag false leaves "all" selected.
        val filtered = (valueState.value as MarketCategory?) != null || flagState.value
        val clearFilters = remember(valueState, flagState) {
          {
            valueState.value = null
            flagState.value = false
          }
        }
        EditorialMarketFilter(
          label = categoryAll,
          selected = !filtered,
          onClick = clearFilters,
        )
      }

      1 -> {
        // The cast needs valueState to hold a String in this variant, and a null would throw; the
        // field shows three to six lines of text.
        OutlinedTextField(
          value = valueState.value as String,
          onValueChange = remember { { value: String -> valueState.value = value } },
          modifier = Modifier.fillMaxWidth(),
          enabled = !flagState.value,
          label = QuameMexColors.searchFieldLabel,
          placeholder = QuameMexColors.searchFieldPlaceholder,
          maxLines = 6,
          minLines = 3,
        )
      }

      else -> {
        val categoryNew = stringResource(R.string.quamemex_market_new)
        // "New" is selected by the flag alone, whatever valueState holds.
        val newSelected = flagState.value
        val selectNew = remember(valueState, flagState) {
          {
            valueState.value = null
            flagState.value = true
          }
        }
        EditorialMarketFilter(
          label = categoryNew,
          selected = newSelected,
          onClick = selectNew,
        )
      }
    }
  }
}
