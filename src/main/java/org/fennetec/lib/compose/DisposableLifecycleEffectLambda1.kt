/*
 * Runs one of four one-argument bodies picked by classId and returns its result. Each body first
 * casts the untyped first, second and third values to the types it needs, and a wrong type fails
 * at that cast. Ids 0 and 2 ignore the argument, while id 1 and the fallback branch cast it.
 */
package org.fennetec.lib.compose

import androidx.activity.`ComponentActivity$$ExternalSyntheticLambda13`
import androidx.activity.compose.`BackHandlerKt$BackHandler$lambda$4$0$$inlined$onDispose$1`
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.lifecycle.LifecycleRegistry
import app.quamemex.keyboard.product.ui.`ProductShellKt$MorePage$lambda$1$0$$inlined$items$default$3`
import coil3.ImageLoader.Builder
import coil3.`RealImageLoader$execute$2$job$1`
import dev.garroren.fennetec.app.devtools.`ComposableSingletons$AndroidLocalesScreenKt$lambda__272206510$lambda$0$2$1$0$0$$inlined$items$default$4`
import dev.garroren.fennetec.ime.keyboard.KeyboardManager
import dev.garroren.fennetec.ime.media.emoji.Emoji
import dev.garroren.fennetec.ime.popup.`PopupUiKt$$ExternalSyntheticLambda0`
import dev.garroren.fennetec.ime.smartbar.quickaction.`QuickActionsEditorPanelKt$$ExternalSyntheticLambda3`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Several lambdas merged into one class; [classId] selects which body [invoke] runs.
 */
class DisposableLifecycleEffectLambda1(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val classId: Int,
) : Function1<Any?, Any?> {

    /**
     * Stores function0 as second and function as third, matching the casts that id 2 applies.
     */
    constructor(scope: CoroutineScope, function: Function1<*, *>, function0: Function0<*>) :
        this(scope, function0, function, 2)

    override fun invoke(p1: Any?): Any? {
        // Every id other than 0, 1 and 2 takes the list branch.
        return when (classId) {
            0 -> {
                // Registers a lifecycle observer and removes it again on dispose.
                val registry = first as LifecycleRegistry
                val function = second as Function0<*>
                val function0 = third as Function0<*>
                // The same observer instance goes to addObserver and to the returned object, so
                // both refer to one registration.
                val observer = `ComponentActivity$$ExternalSyntheticLambda13`(1, function, function0)
                registry.addObserver(observer)
                // This object is what invoke returns for id 0; the other branches return Unit.
                `BackHandlerKt$BackHandler$lambda$4$0$$inlined$onDispose$1`(18, registry, observer)
            }
            1 -> {
                val scope = first as CoroutineScope
                val lazy = second as Lazy<*>
                val builder = third as Builder
                // The argument must be an Emoji here.
                val emoji = p1 as Emoji
                (lazy.value as KeyboardManager).inputEventDispatcher.sendDownUp(emoji)
                scope.launch(block = `RealImageLoader$execute$2$job$1`(emoji, builder, null, 29))
                Unit
            }
            2 -> {
                val scope = first as CoroutineScope
                val function = third as Function1<*, *>
                val function0 = second as Function0<*>
                // Nothing else runs inside invoke, because launch only schedules the coroutine
                // that receives both stored functions.
                scope.launch(block = `RealImageLoader$execute$2$job$1`(function, function0, null, 28))
                Unit
            }
            else -> {
                val list = first as List<*>
                val state = second as State<*>
                val lazy = third as Lazy<*>
                val content = p1 as LazyGridIntervalContent
                // The count is read once, so the grid gets as many items as the list holds at this
                // call.
                val size = list.size
                val itemKey = `ProductShellKt$MorePage$lambda$1$0$$inlined$items$default$3`(26, list)
                val itemContent =
                    `ComposableSingletons$AndroidLocalesScreenKt$lambda__272206510$lambda$0$2$1$0$0$$inlined$items$default$4`(
                        list,
                        state,
                        3,
                    )
                // This registers one item per list entry, keyed from the list.
                content.`items$1`(size, null, itemKey, ComposableLambdaImpl(-1117249557, true, itemContent))
                val span = `PopupUiKt$$ExternalSyntheticLambda0`(7)
                val itemBody = `QuickActionsEditorPanelKt$$ExternalSyntheticLambda3`(lazy, 1)
                // One more item follows the list items, so a 3-entry list yields 4 grid entries.
                content.item(null, span, null, ComposableLambdaImpl(1079081844, true, itemBody))
                Unit
            }
        }
    }
}
