/*
 * Adapts a stored content lambda to the (scope, composer, changed) shape that scoped content
 * parameters take. invoke casts the scope to the type expected by classId, then either calls
 * content directly or first emits a row or column node and calls content inside it. Branches that
 * test changed skip their whole body when the caller reports no change and the force bit is clear.
 * The node-emitting branches follow a fixed order: start a reusable node, create or reuse it, set
 * the measure policy, composition locals, key hash and modifier, emit the children, and end the
 * node.
 */
package org.fennetec.lib.snygg.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.FloatingActionButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.ClearAndSetSemanticsElement
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import java.util.concurrent.atomic.AtomicInteger
import org.fennetec.lib.snygg.SnyggSinglePropertySet

/* Scoped content lambdas that wrap [content], selected by [classId]. */
class SnyggUiLambda16(
    @JvmField val content: ComposableLambdaImpl,
    @JvmField val classId: Int,
) : (Any?, ComposerImpl, Int) -> Unit {

    /**
     * The scope is only type-checked, never read. A scope of the wrong type throws
     * ClassCastException, and only branch 1 also accepts null.
     */
    override fun invoke(scope: Any?, composer: ComposerImpl, changed: Int) {
        val companion = Modifier.Companion
        when (classId) {
            // No skip check is made here, and content always gets changed 0 whatever the caller
            // passed.
            0 -> {
                scope as SnyggSinglePropertySet
                content.invoke(composer, 0)
            }
            1 -> {
                scope as AnimatedVisibilityScope?
                var properties = composer.rememberedValue()
                // Composer.Empty marks a slot that has never been written. The empty semantics
                // lambda is therefore created once and reused on later recompositions instead of
                // being reallocated each time.
                if (properties === Composer.Empty) {
                    properties = { _: SemanticsPropertyReceiver -> }
                    composer.updateRememberedValue(properties)
                }
                @Suppress("UNUSED_VARIABLE")
                val lastIdentifier: AtomicInteger = SemanticsModifierKt.lastIdentifier
                // Clears the semantics of the row's content.
                @Suppress("UNCHECKED_CAST")
                val element = ClearAndSetSemanticsElement(properties as (SemanticsPropertyReceiver) -> Unit)
                // The node built below is a row with start arrangement and top alignment. Its
                // semantics are cleared by element, and its children are a fixed-width spacer
                // followed by content.
                val policy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Top, composer, 0)
                val hashCode = composer.compositeKeyHashCode.hashCode()
                val map = composer.currentCompositionLocalScope()
                val modifier = ZIndexModifierKt.materializeModifier(composer, element)
                val constructor = ComposeUiNode.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                // Branches 2 and 3 use init_impl, but here the key hash is compared by hand with
                // the remembered value. It is stored and applied only when the node is being
                // inserted or the hash has changed.
                if (composer.inserting || composer.rememberedValue() != hashCode) {
                    composer.updateRememberedValue(hashCode)
                    composer.apply(hashCode, setCompositeKeyHash)
                }
                Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                // The spacer is ExtendedFabEndIconPadding wide and sits before content.
                OffsetKt.Spacer(
                    composer,
                    SizeKt.width_3ABfNKs(companion, FloatingActionButtonKt.ExtendedFabEndIconPadding),
                )
                content.invoke(composer, 0)
                // end(true) closes the node opened by startReusableNode. Every path that opens a
                // node must reach it, or the composer's group structure is left unbalanced.
                composer.end(true)
            }
            2 -> {
                scope as LazyItemScopeImpl
                // The first argument is false only when changed has bit 4 set and bit 0 clear. For
                // example, changed 16 skips the body, while 17 or 0 runs it. The second argument
                // passes bit 0 on as the force flag.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Children are stacked in a column with 14 between each one.
                    val policy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(14f),
                        Alignment.Start,
                        composer,
                        6,
                    )
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val modifier = ZIndexModifierKt.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
                    // init_impl applies the key hash only when the node is first created.
                    // reconcile_impl then runs the deactivated-node assertion as the node is
                    // updated.
                    Updater.init_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    // content receives ColumnScopeInstance, not the lazy item scope that was
                    // passed in.
                    content.invoke(ColumnScopeInstance, composer, 6)
                    composer.end(true)
                } else {
                    // Skipping leaves the output of the previous composition in place for this
                    // group.
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                scope as LazyItemScopeImpl
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Fills the full width, with 18 of horizontal and 16 of vertical padding.
                    val modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion, 1.0f), 18f, 16f)
                    val policy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    content.invoke(ColumnScopeInstance, composer, 6)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Branches 4 and 5 run identical code; only the skip check separates them from branch
            // 0.
            4 -> {
                scope as ColumnScope
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    content.invoke(composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                scope as ColumnScope
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    content.invoke(composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            // Same as branch 4, but for a box scope, and content gets changed 0 instead of 6.
            6 -> {
                scope as BoxScope
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    content.invoke(composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Requires a non-null scope and, like branch 0, runs content without a skip check.
                scope as AnimatedVisibilityScope
                content.invoke(composer, 0)
            }
        }
    }
}
