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
  private val inputState: MutableState<Any?>,
  private val isAuthActive: MutableState<Boolean>,
  private val classId: Int,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    when (this.classId) {
      0 -> {
        val categoryAll = stringResource(R.string.quamemex_market_all)
        // True when a category is chosen or the "new" flag is set. "All" is shown selected only
        // when neither holds.
        val isPaywallPresent = (inputState.value as MarketCategory?) != null || isAuthActive.value
        // Clicking "all" clears both the chosen category and the "new" flag.
        val toggleMenu = remember(inputState, isAuthActive) {
          {
            inputState.value = null
            isAuthActive.value = false
          }
        }
        EditorialMarketFilter(
          label = categoryAll,
          selected = !isPaywallPresent,
          onClick = toggleMenu,
        )
      }

      1 -> {
        OutlinedTextField(
          value = inputState.value as String,
          onValueChange = remember { { value: String -> inputState.value = value } },
          modifier = Modifier.fillMaxWidth(),
          enabled = !isAuthActive.value,
          label = QuameMexColors.searchFieldLabel,
          placeholder = QuameMexColors.searchFieldPlaceholder,
          maxLines = 6,
          minLines = 3,
        )
      }

      else -> {
        val categoryNew = stringResource(R.string.quamemex_market_new)
        // "New" is selected by the flag alone, whatever inputState holds.
        val toggleCardWidth = isAuthActive.value
        // Clicking "new" clears the category and sets the flag, so "all" and "new" are never
        // selected together.
        val updateSignOutState = remember(inputState, isAuthActive) {
          {
            inputState.value = null
            isAuthActive.value = true
          }
        }
        EditorialMarketFilter(
          label = categoryNew,
          selected = toggleCardWidth,
          onClick = updateSignOutState,
        )
      }
    }
  }
}
