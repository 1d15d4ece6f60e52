/*
 * Wraps a back callback as a suspend scope function that ignores the scope and returns its result.
 */
package app.quamemex.keyboard.product.ui

import kotlinx.coroutines.CoroutineScope

/** 从产品化占位页返回时跳转。 */
class ProductFeaturePlaceholderBack<T>(
    private val onBack: () -> T,
) : suspend (CoroutineScope) -> T {
    override suspend fun invoke(scope: CoroutineScope): T {
        return onBack()
    }
}
