package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Bottom bar of `ProductShell`, left out while any of the overlay flags is set. */
class ProductShellLambda19(
  private val tab: MutableState<ProductTab>,
  private val menuOpen: MutableState<Boolean>,
  private val isAuthGateActive: MutableState<Boolean>,
  private val isDeleteBusy: MutableState<Boolean>,
  private val isSignOutBusy: MutableState<Boolean>,
  private val isPaywallVisible: MutableState<Boolean>,
  private val isAutoVisible: MutableState<Boolean>,
  private val isEntryVisible: MutableState<Boolean>,
  private val isSearchVisible: MutableState<Boolean>,
  private val onTabSelected: MutableState<(ProductTab) -> Unit>,
) {
  @Composable
  operator fun invoke() {
    // The bar is composed only while all seven overlay flags are false. Any one of them being true
    // removes it from composition rather than just hiding it.
    if (!isAuthGateActive.value &&
      !isDeleteBusy.value &&
      !isSignOutBusy.value &&
      !isPaywallVisible.value &&
      !isAutoVisible.value &&
      !isEntryVisible.value &&
      !isSearchVisible.value
    ) {
      val currentTab = this.tab.value
      // The lambda reads onTabSelected.value when it is called, so a swapped handler takes effect
      // without rebuilding it. The remember keys are the state objects, not their values.
      val onSelect = remember(this.menuOpen, this.tab) { { tab: ProductTab -> this.onTabSelected.value.invoke(tab) } }
      ProductBottomBar(currentTab, onSelect)
    }
  }
}
