/*
 * Fills a lazy list with a fixed sequence of eight entries: a header item, a loading item, five
 * row items and one action item. Every entry gets the enabled flag as its reduced setting. The
 * loading and row entries share one coroutine scope, one image loader builder and one float state.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl

import coil3.ImageLoader

import kotlinx.coroutines.CoroutineScope

class ProductShellLazyContentLambda(
    val enabled: Boolean,
    val offset: Float,
    val scope: CoroutineScope,
    val builder: ImageLoader.Builder,
    state: MutableState<Float>,
    val count: Int,
    val onClick: () -> Unit,
) : Function1<Any?, Unit> {
    /**
     * Exposes the mutable float state as read-only; this class only hands it on to the item
     * bodies.
     */
    val state: State<Float> = state

	override operator fun invoke(o0: Any?) {
		val listContent = o0 as LazyListIntervalContent
		val reduced = enabled
		val topItem = ProductShellLambda105(offset, reduced)
		listContent.item(content = ComposableLambdaImpl(322622499, true, topItem))
		val currentScope = scope
		val currentBuilder = builder
		val currentState = state
		val loaderItem = ProductShellLambda106(reduced, currentScope, currentBuilder, currentState)
		listContent.item(content = ComposableLambdaImpl(-65211956, true, loaderItem))
		val rowItems = ProductShellLambda107(reduced, count, currentScope, currentBuilder, currentState)
		// Always adds five rows. count is passed to each row's body and does not set the number of
		// items.
		listContent.items(5, itemContent = ComposableLambdaImpl(-573749510, true, rowItems))
		val actionItem = KeyboardAiUiLambda64(reduced, onClick, 2)
		listContent.item(content = ComposableLambdaImpl(184889323, true, actionItem))
	}
}
