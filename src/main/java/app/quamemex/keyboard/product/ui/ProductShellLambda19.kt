/*
 * Draws the shell's bottom navigation bar only while every one of the listed overlay states reads
 * false, handing the current tab and a selection callback to ProductBottomBar.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Bottom bar of `ProductShell`, left out while any of the overlay flags is set. */
class ProductShellLambda19(
  private val tab: MutableState<ProductTab>,
  private val moreMenu: MutableState<Boolean>,
  private val accountManage: MutableState<Boolean>,
  private val profileKeyboardSettings: MutableState<Boolean>,
  private val abuseReport: MutableState<Boolean>,
  private val userAgreement: MutableState<Boolean>,
  private val privacyPolicy: MutableState<Boolean>,
  private val keyboardSkin: MutableState<Boolean>,
  private val more: MutableState<Boolean>,
  private val onTabSelected: MutableState<(ProductTab) -> Unit>,
) {
  @Composable
  operator fun invoke() {
    if (!accountManage.value &&
      !profileKeyboardSettings.value &&
      !abuseReport.value &&
      !userAgreement.value &&
      !privacyPolicy.value &&
      !keyboardSkin.value &&
      !more.value
    ) {
      val currentTab = this.tab.value
      // The remembered lambda reads onTabSelected.value each time it runs, so a handler swapped
      // into that state is used without the lambda being rebuilt; the lambda is recreated only
      // when the moreMenu or tab state object itself changes.
      val onSelect = remember(this.moreMenu, this.tab) { { tab: ProductTab -> this.onTabSelected.value.invoke(tab) } }
      ProductBottomBar(currentTab, onSelect)
    }
  }
}
