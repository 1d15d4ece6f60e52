/*
 * Maps the integer classId to one of nine composable bodies, all sharing the single onClick
 * callback, so one class can serve as the content lambda for several button and header slots.
 * Compose calls invoke with a composer and a changed-flags int. Most branches test those flags to
 * choose between emitting UI and skipping to the group end. Branch 0 wraps a new instance with id
 * 5 inside a Surface, and branches 1 and 5 both go through navigationRow, which builds a row
 * layout node by hand around an IconButton.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn_VpY3zN4
import androidx.compose.foundation.layout.padding_VpY3zN4
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.add
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.Surface_T9BRK9s
import androidx.compose.material3.TextButton
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode

import dev.garroren.fennetec.app.ext.`_lambda$_1526885713`
import dev.garroren.fennetec.app.settings.theme.FineTuneDialog

import org.fennetec.lib.compose.FlorisIconButton_V_9fs2A

/**
 * classId is read on every invoke and never changes, so each instance always renders the same
 * branch; any id outside 0–7 falls to the FineTuneDialog branch.
 */
class SignInScreenLambda(
    val classId: Int,
    val onClick: () -> Unit
) : Function2<Any?, Any?, Unit> {

    // The first argument is ignored.
    constructor(unused: Int, classId: Int, onClick: () -> Unit) : this(classId, onClick)

    /**
     * p1 must be the ComposerImpl and p2 the changed flags as an Int; a wrong type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                // Bits 0x3 equal to 0x2 mean nothing changed, and shouldExecute may then return
                // false, so the previous output is reused.
                if (composer.shouldExecute(flags and 0x0003 != 0x0002, flags and 0x0001)) {
                    // The Surface takes its color from the current scheme's background, read
                    // through composer.consume. Its content is a remembered lambda built from a
                    // new instance with id 5, so this branch draws the branch-5 row on that
                    // background.
                    Surface_T9BRK9s(
                        null, null,
                        (composer.consume(LocalColorScheme) as ColorScheme).background, 0L, 0f, 0f,
                        null,
                        rememberComposableLambda(1338808129, SignInScreenLambda(5, onClick), composer),
                        composer, 12582912, 123
                    )
                } else {
                    // Skipping must still close the group the caller opened, or the composer's
                    // slot table falls out of step.
                    composer.skipToGroupEnd()
                }
            }

            1 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 0x0003 != 0x0002, flags and 0x0001)) {
                    // Branches 1 and 5 differ only in which QuameMexColors lambda fills the
                    // button.
                    navigationRow(composer, QuameMexColors.`lambda$206469745`)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            2 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 0x0003 != 0x0002, flags and 0x0001)) {
                    val content: ComposableLambdaImpl = QuameMexColors.`lambda$1377683774`
                    TextButton(onClick, null, false, null, null, null, content, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            3 -> {
                val composer = p1 as ComposerImpl
                // This branch does no skip check and ignores p2. It passes a flag value derived
                // from 1 by Updater.updateChangedFlags, so TrialPageHeader decides skipping
                // itself.
                TrialPageHeader(onClick, composer, Updater.updateChangedFlags(1))
            }

            4 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 0x0003 != 0x0002, flags and 0x0001)) {
                    val content: ComposableLambdaImpl = QuameMexColors.`_lambda$_2124341199`
                    IconButton(onClick, null, false, null, null, content, composer, 1572864, 62)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            5 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 0x0003 != 0x0002, flags and 0x0001)) {
                    navigationRow(composer, QuameMexColors.`lambda$758169343`)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            6 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 0x0003 != 0x0002, flags and 0x0001)) {
                    // The icon is the ImageVector imported as add, and its tint is the scheme's
                    // secondary color, read at composition time.
                    val icon: ImageVector = add
                    val tint = (composer.consume(LocalColorScheme) as ColorScheme).secondary
                    FlorisIconButton_V_9fs2A(onClick, null, icon, false, null, tint, composer, 0, 26)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            7 -> {
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 0x0003 != 0x0002, flags and 0x0001)) {
                    val content: ComposableLambdaImpl = `_lambda$_1526885713`
                    IconButton(onClick, null, false, null, null, content, composer, 1572864, 62)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                val composer = p1 as ComposerImpl
                // Like branch 3, this branch forwards onClick without testing p2.
                FineTuneDialog(onClick, composer, Updater.updateChangedFlags(1))
            }
        }
    }

    // Emits a full-width top row (status bar padded, at least 56dp high) holding an icon button.
    private fun navigationRow(composer: ComposerImpl, content: ComposableLambdaImpl) {
        // The minimum height is 56 and the maximum is Float.NaN, which Compose treats as
        // unspecified, so the row may grow taller than 56.
        val modifier = Modifier
            .fillMaxWidth(1f)
            .statusBarsPadding()
            .heightIn_VpY3zN4(56f, Float.NaN)
            .padding_VpY3zN4(horizontal = 8f)
        val verticalAlignment: BiasAlignment.Vertical = Alignment.CenterVertically
        // The children are laid out from the start edge and centered vertically.
        val measurePolicy: RowMeasurePolicy = rowMeasurePolicy(Arrangement.Start, verticalAlignment, composer, 48)
        val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
        val localMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
        val materialized = materializeModifier(composer, modifier)
        val nodeFactory = ComposeUiNode.Constructor
        // The node must be started before any Updater call, because those calls apply to the node
        // currently open.
        composer.startReusableNode()
        // On first composition a new node is made from the factory. On recomposition the existing
        // node is reused instead.
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
        // init_impl applies the key hash only when the node is created. The set_impl calls reapply
        // their values whenever those values change.
        Updater.init_impl(composer, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
        Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
        Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
        // The IconButton is emitted inside the open node, so it becomes the row's only child.
        IconButton(onClick, null, false, null, null, content, composer, 1572864, 62)
        // This closes the node opened by startReusableNode. Without it, later siblings would be
        // nested inside this row.
        composer.end(true)
    }
}
