/*
 * Gives Compose lazy grid content, or a membership test, depending on classId, and every branch
 * reads the same captured list.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.runtime.`Latch$await$2$2`
import androidx.compose.runtime.internal.ComposableLambdaImpl
import dev.garroren.fennetec.ime.popup.PopupLambda0
import kotlin.Unit
import kotlin.jvm.functions.Function1

class MorePageItemsLambda(
    private val classId: Int,
    private val list: List<Any?>,
) : Function1<Any?, Any?> {
    override operator fun invoke(obj: Any?): Any? {
        // For classId 0 and the default, items$1 gets list.size as its count. The item content,
        // built by MorePageItemProvider4, reads that same list. The two cases differ only in
        // helper arguments and the lambda key, and both return Unit.
        when (classId) {
            0 -> {
                obj as LazyGridIntervalContent
                val list = list
                obj.`items$1`(
                    list.size,
                    `Latch$await$2$2`(13, KeyboardAiUiLambda(21), list),
                    MorePageItemContentType(9, list),
                    ComposableLambdaImpl((-1942245546), true, MorePageItemProvider4(2, list))
                )
                return Unit
            }

            1 -> {
                // Returns true when the string is in the list. A null or non-String argument makes
                // this cast throw.
                obj as String
                return list.contains(obj)
            }

            else -> {
                obj as LazyGridIntervalContent
                val list2 = list
                obj.`items$1`(
                    list2.size,
                    `Latch$await$2$2`(19, PopupLambda0(8), list2),
                    MorePageItemContentType(28, list2),
                    ComposableLambdaImpl((-1117249557), true, MorePageItemProvider4(6, list2))
                )
                return Unit
            }
        }
    }
}
