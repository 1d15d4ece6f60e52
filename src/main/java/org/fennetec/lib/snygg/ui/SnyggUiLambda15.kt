/*
 * Packs one composable call's arguments into a single object so that call can be run again later
 * with the same values. Slots arg0 to arg3 hold up to four arguments, arg4 holds a flag word, and
 * classId picks which target invoke calls, casting each slot back to the parameter type of that
 * target. The secondary constructors move their parameters into the slot order that the matching
 * branch reads. invoke takes only the composer from its caller and ignores its own changed
 * argument, using the stored arg4 instead.
 */
package org.fennetec.lib.snygg.ui

import androidx.compose.foundation.contextmenu.ContextMenuAreaKt
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.contextmenu.ContextMenuUiKt
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.material3.AlertDialogKt
import androidx.compose.material3.TooltipStateImpl
import androidx.compose.material3.internal.Icons.Filled
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.PopupPositionProvider
import androidx.lifecycle.LifecycleOwner
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.ui.InkLimeProductStyleKt
import app.quamemex.keyboard.product.ui.KeyboardAiSurfaceSkin
import app.quamemex.keyboard.product.ui.KeyboardAiUiKt
import coil3.util.UtilsKt
import dev.garroren.fennetec.app.settings.theme.EditPropertyDialogKt
import dev.garroren.fennetec.lib.compose.ValidationKt
import org.fennetec.lib.snygg.SnyggSelector
import org.fennetec.lib.snygg.value.SnyggFontStyleValue
import org.fennetec.lib.snygg.value.SnyggValue

/* Restart lambdas that re-invoke a composable with its captured arguments, selected by [classId]. */
class SnyggUiLambda15(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val arg4: Int,
    @JvmField val classId: Int,
) : (ComposerImpl, Int) -> Unit {

    /**
     * Sets classId 11, which runs the else branch. The string goes to arg0 and the modifier and
     * both callbacks go to arg1 to arg3, which is the order in which the else branch casts them
     * back.
     */
    constructor(
        modifier: Modifier?,
        function: Function0<*>?,
        function1: Function0<*>?,
        s: String?,
        i: Int,
    ) : this(s, modifier, function, function1, i, 11)

    /**
     * Sets classId 6. The three plain values go to arg0 to arg2 and the lambda goes to arg3, where
     * branch 6 calls it with those three values as its arguments.
     */
    constructor(
        impl: ComposableLambdaImpl?,
        o: Any?,
        o1: Any?,
        o2: Any?,
        i: Int,
    ) : this(o, o1, o2, impl, i, 6)

    /**
     * Sets classId 2 and keeps the parameters in their given order, matching the casts in branch
     * 2.
     */
    constructor(
        provider: PopupPositionProvider?,
        function: Function0<*>?,
        colors: ContextMenuColors?,
        function1: Function1<*, *>?,
        i: Int,
    ) : this(provider, function, colors, function1, i, 2)

    // Only the default mask is kept; the changed flags passed in are not stored.
    @Suppress("UNUSED_PARAMETER")
    constructor(
        s: String?,
        s1: String?,
        function: Function0<*>?,
        modifier: Modifier?,
        i: Int,
        i1: Int,
    ) : this(s as Any?, s1, function, modifier, i1, 8)

    /**
     * A slot holding a different type than its branch expects throws ClassCastException, so each
     * classId must be paired with the slot layout that its constructor builds.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Branches 0 to 10 each match one classId; any other value, including the 11 set by the
        // first secondary constructor, runs the else branch.
        when (classId) {
            // OR-ing 1 into arg4 sets bit 0, the force bit that the skip checks in SnyggUiLambda16
            // read as changed and 1. For example, a stored arg4 of 6 becomes 7 before
            // updateChangedFlags.
            0 -> SnyggUiKt.ProvideSnyggStyle(
                arg0 as String?,
                arg1 as Map<*, *>?,
                arg2 as SnyggSelector?,
                arg3 as ComposableLambdaImpl?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
            1 -> ContextMenuAreaKt.ContextMenu(
                arg0 as ContextMenuState?,
                arg1 as Function0<Unit>?,
                arg2 as Modifier?,
                arg3 as Function1<Any?, Unit>?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
            2 -> ContextMenuUiKt.ContextMenuPopup(
                arg0 as PopupPositionProvider?,
                arg1 as Function0<Unit>?,
                arg2 as ContextMenuColors?,
                arg3 as Function1<Any?, Unit>?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
            3 -> SimpleLayoutKt.SelectionContainer(
                arg0 as Modifier?,
                arg1 as Selection?,
                arg2 as Function1<Any?, Unit>?,
                arg3 as ComposableLambdaImpl?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
            4 -> AlertDialogKt.BasicAlertDialog(
                arg0 as Function0<Unit>?,
                arg1 as Modifier?,
                arg2 as DialogProperties?,
                arg3 as ComposableLambdaImpl?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
            5 -> Filled.WrappedAnchor(
                arg0 as TooltipStateImpl?,
                arg1 as MutableState<*>?,
                arg2 as Modifier?,
                arg3 as ComposableLambdaImpl?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
            // Unlike the other branches, the force bit is OR-ed in after updateChangedFlags rather
            // than before. The stored lambda is also called directly with three arguments instead
            // of through a named composable.
            6 -> {
                val content = arg3 as ComposableLambdaImpl
                val flags = Updater.updateChangedFlags(arg4) or 1
                content.invoke(arg0, arg1, arg2, composer, flags)
            }
            // arg1 is passed on without a cast, as Any?.
            7 -> UtilsKt.LifecycleStartEffect(
                arg0 as Boolean?,
                arg1,
                arg2 as LifecycleOwner?,
                arg3 as Function1<Any?, Any?>?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
            // Here arg4 holds the default mask and goes in the last position. The changed flags
            // are just updateChangedFlags(1): the force bit with no other bits set.
            8 -> InkLimeProductStyleKt.InkLimePageHeader(
                arg0 as String?,
                arg1 as String?,
                arg2 as Function0<Unit>?,
                arg3 as Modifier?,
                composer,
                Updater.updateChangedFlags(1),
                arg4,
            )
            // Each slot is cast to a nullable type, so a null argument passes through to the
            // target unchanged.
            9 -> KeyboardAiUiKt.RewriteGenerationContent(
                arg0 as KeyboardAiController?,
                arg1 as KeyboardAiState?,
                arg2 as Modifier?,
                arg3 as KeyboardAiSurfaceSkin?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
            // arg0 is cast to the companion object type itself, so this branch expects that
            // companion instance in the first slot.
            10 -> EditPropertyDialogKt.EnumLikeValueEditor(
                arg0 as SnyggFontStyleValue.Companion?,
                arg1 as SnyggValue?,
                arg2 as Function1<Any?, Unit>?,
                arg3 as Modifier?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
            else -> ValidationKt.FlorisConfirmDeleteDialog(
                arg1 as Modifier?,
                arg2 as Function0<Unit>?,
                arg3 as Function0<Unit>?,
                arg0 as String?,
                composer,
                Updater.updateChangedFlags(arg4 or 1),
            )
        }
    }
}
