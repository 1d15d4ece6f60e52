/*
 * Runs one of two single-argument bodies, chosen by the public constructor that built the
 * instance. Mode 0 receives a semantics receiver and, when f$0 is true, installs a dismiss action
 * plus at most one of expand or collapse, labelled with the three captured strings. Mode 1
 * receives lazy list content and appends items in a fixed order: two fixed items, one row per
 * abuse report category option, an item built from state1 and state2, an optional result item and
 * a closing item. Both modes read state at invoke time, so each call reflects the current values.
 */
package androidx.compose.material3

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.`ComposerImpl$$ExternalSyntheticLambda0`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.`Recomposer$$ExternalSyntheticLambda6`
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.quamemex.keyboard.product.abuse.AbuseReportSubmitResult
import app.quamemex.keyboard.product.abuse.`AbuseReportSubmitResult$Failure`
import app.quamemex.keyboard.product.abuse.`AbuseReportSubmitResult$SignedOut`
import app.quamemex.keyboard.product.abuse.`AbuseReportSubmitResult$Success`
import app.quamemex.keyboard.product.ui.AbuseReportCategoryOption
import app.quamemex.keyboard.product.ui.`AbuseReportScreenKt$AbuseReportScreen$lambda$13$0$0$$inlined$items$default$4`
import app.quamemex.keyboard.product.ui.QuameMexColors
import app.quamemex.keyboard.product.ui.`KeyboardAiUiKt$$ExternalSyntheticLambda45`
import app.quamemex.keyboard.product.ui.`ProductShellKt$$ExternalSyntheticLambda190`
import app.quamemex.keyboard.product.ui.`ProductShellKt$MorePage$lambda$1$0$$inlined$items$default$3`
import kotlin.io.`FilesKt$$ExternalSyntheticBUOutline0`
import kotlinx.coroutines.CoroutineScope
import okhttp3.`Handshake$$ExternalSyntheticLambda0`

/**
 * Field positions are shared between modes: f$1 to f$4 hold the sheet state and three labels in
 * mode 0, and four mutable states in mode 1, while f$5 holds the callback in both.
 */
class `ModalBottomSheetKt$$ExternalSyntheticLambda25` private constructor(
    classId: Int,
    z: Boolean,
    o1: Any?,
    o2: Any?,
    o3: Any?,
    o4: Any?,
    function: Function<*>,
    scope: CoroutineScope,
) : Function1<Any?, Any?> {
    // Selects which of the merged lambda bodies runs.
    @JvmField
    val `$r8$classId`: Int = classId

    @JvmField
    val `f$1`: Any? = o1

    @JvmField
    val `f$0`: Boolean = z

    @JvmField
    val `f$2`: Any? = o2

    @JvmField
    val `f$3`: Any? = o3

    @JvmField
    val `f$4`: Any? = o4

    @JvmField
    val `f$6`: CoroutineScope = scope

    @JvmField
    val `f$5`: Function<*> = function

    /**
     * Builds mode 1, placing the four states in f$1 to f$4 in parameter order.
     */
    constructor(
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        function: Function3<*, *, *, *>,
        scope: CoroutineScope,
        z: Boolean,
    ) : this(1, z, state, state1, state2, state3, function, scope)

    /**
     * Builds mode 0, storing the sheet state in f$1 and the dismiss, expand and collapse labels in
     * f$2 to f$4.
     */
    constructor(
        z: Boolean,
        state: SheetState,
        s: String,
        s1: String,
        s2: String,
        function: Function0<*>,
        scope: CoroutineScope,
    ) : this(0, z, state, s, s1, s2, function, scope)

    override fun invoke(o: Any?): Any? {
        val i = `$r8$classId`
        val unit = Unit
        val function = `f$5`
        val o1 = `f$4`
        val o2 = `f$3`
        val o3 = `f$2`
        val o4 = `f$1`
        when (i) {
            0 -> {
                val state = o4 as SheetState
                val anchoredDraggableState = state.anchoredDraggableState
                // The labels are nullable, and each one is passed straight into its
                // AccessibilityAction.
                val s = o3 as String?
                val s1 = o2 as String?
                val s2 = o1 as String?
                val function1 = function as Function0<*>
                val receiver = o as SemanticsPropertyReceiver
                // When f$0 is false no action is set, so the node exposes none of dismiss, expand
                // or collapse.
                if (`f$0`) {
                    val lambda1 = `Handshake$$ExternalSyntheticLambda0`(2, function1)
                    // Forces class initialization.
                    val delegatedProperties = SemanticsPropertiesKt.`$$delegatedProperties`
                    // The Dismiss action wraps the captured callback, so activating it runs f$5
                    // through that wrapper.
                    receiver.set(SemanticsActions.Dismiss, AccessibilityAction(s, lambda1))
                    val value = anchoredDraggableState.`currentValue$delegate`.value as SheetValue
                    val scope = `f$6`
                    val value1 = SheetValue.PartiallyExpanded
                    // Expand and Collapse never appear together. A partially expanded sheet gets
                    // Expand; otherwise Collapse is added only if PartiallyExpanded is one of the
                    // anchors, so a sheet without that anchor gets neither.
                    if (value == value1) {
                        val lambda2 = `ComposerImpl$$ExternalSyntheticLambda0`(state, scope, state, 6)
                        receiver.set(SemanticsActions.Expand, AccessibilityAction(s1, lambda2))
                    } else if (anchoredDraggableState.anchors.anchors.containsKey(value1)) {
                        val lambda2 = `Recomposer$$ExternalSyntheticLambda6`(20, state, scope)
                        receiver.set(SemanticsActions.Collapse, AccessibilityAction(s2, lambda2))
                    }
                }
                return unit
            }
            else -> {
                val state = o4 as MutableState<*>
                val state1 = o3 as MutableState<*>
                val state2 = o2 as MutableState<*>
                val state3 = o1 as MutableState<*>
                val function1 = function as Function3<*, *, *, *>
                val content = o as LazyListIntervalContent
                // Items are appended in call order, and that is the order in which the list shows
                // them.
                LazyListIntervalContent.`item$default`(content, null, QuameMexColors.`lambda$759801944`, 3)
                LazyListIntervalContent.`item$default`(content, null, QuameMexColors.`lambda$1713045441`, 3)
                val list = AbuseReportCategoryOption.entries
                val size = list.size
                // The row count comes from the enum entries, so n category options yield n rows,
                // each built with state and f$0.
                val contentType = `ProductShellKt$MorePage$lambda$1$0$$inlined$items$default$3`(1, list)
                val z = `f$0`
                val itemContent = `AbuseReportScreenKt$AbuseReportScreen$lambda$13$0$0$$inlined$items$default$4`(list, state, z)
                content.items(size, null, contentType, ComposableLambdaImpl(802480018, true, itemContent))
                val lambda1 = `ProductShellKt$$ExternalSyntheticLambda190`(state1, state2, 1)
                LazyListIntervalContent.`item$default`(content, null, ComposableLambdaImpl(1542205984, true, lambda1), 3)
                // Only this item depends on state3's current value. Success adds an item built
                // from f$0 and the result, Failure and SignedOut each add a fixed item, and null
                // adds nothing.
                val value = state3.value as AbuseReportSubmitResult?
                if (value is `AbuseReportSubmitResult$Success`) {
                    val lambda2 = `SliderKt$$ExternalSyntheticLambda1`(z, value, 1)
                    LazyListIntervalContent.`item$default`(content, null, ComposableLambdaImpl(925840736, true, lambda2), 3)
                } else if (value is `AbuseReportSubmitResult$Failure`) {
                    LazyListIntervalContent.`item$default`(content, null, QuameMexColors.`_lambda$_1402089641`, 3)
                } else if (value == `AbuseReportSubmitResult$SignedOut`.INSTANCE) {
                    LazyListIntervalContent.`item$default`(content, null, QuameMexColors.`_lambda$_1515700136`, 3)
                } else if (value != null) {
                    // Any other non-null result calls this helper and returns null, so the closing
                    // item below is not appended.
                    `FilesKt$$ExternalSyntheticBUOutline0`.m()
                    return null
                }
                // The closing item captures all four states, the Function3 callback, the scope and
                // f$0.
                val lambda2 = `KeyboardAiUiKt$$ExternalSyntheticLambda45`(state, state2, state3, state1, function1, `f$6`, z)
                LazyListIntervalContent.`item$default`(content, null, ComposableLambdaImpl(1371366527, true, lambda2), 3)
                return unit
            }
        }
    }
}
