/*
 * A selection handler that updates three shared states in one call: classId 0 treats the value as
 * a ProductTab and any other classId treats it as a MarketChannel.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState

import app.quamemex.keyboard.product.model.MarketChannel

class ProductSelectionLambda(
    val focusState: MutableState<MarketFocus?>,
    val tabState: MutableState<ProductTab?>,
    val workspaceState: MutableState<AiWorkspace?>,
    val classId: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                val tab = value as ProductTab
                // Any tab choice drops the market focus; only the AI tab also forces the MARKET
                // workspace, and other tabs keep the current one.
                focusState.value = null
                tabState.value = tab
                if (tab == ProductTab.AI) {
                    workspaceState.value = AiWorkspace.MARKET
                }
            }
            else -> {
                // A channel pick focuses that channel and jumps to the MARKET workspace on the AI
                // tab.
                val channel = value as MarketChannel
                focusState.value = MarketFocus(channel)
                tabState.value = ProductTab.AI
                workspaceState.value = AiWorkspace.MARKET
            }
        }
    }
}
