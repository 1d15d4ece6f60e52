/*
 * Renders the top block of a keyboard settings list item: an optional page header, then a
 * full-width column with a title and body, a two-tab row and, in compact layout, a reorder toggle,
 * then a divider placed after the column closes. ProductShellItemContent is invoked by a lazy list
 * as the item's composable body. Its constructor fields carry layout flags, scale factors, the
 * lists whose sizes feed the tab labels, and the MutableState objects shared with the rest of the
 * keyboard page. The tab row reads selectedTab and hands it to both tab click lambdas, while the
 * reorder toggle captures the drag and hover states in one remembered click handler. Every layout
 * node opened with startReusableNode is closed with end(true), and every replace group with
 * end(false), so starts and ends must stay balanced and nested.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.pager.PagerKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import app.mojikey.keyboard.R
import kotlin.io.CloseableKt
import kotlin.reflect.TypesJVMKt

/**
 * Holds everything the item body needs as constructor fields, so a single instance can be handed
 * to the list as its content function; the State fields are passed as references, so the same
 * state objects reach the remembered click handlers below.
 */
class ProductShellItemContent(
    val showHeader: Boolean,
    val onHeaderAction: () -> Unit,
    val compact: Boolean,
    val spacingScale: Float,
    val textScale: Float,
    val personalities: List<*>,
    val selectedTab: ParcelableSnapshotMutableIntState,
    val rewriteTones: List<*>,
    val isReordering: MutableState<Boolean>,
    val dragState: MutableState<Boolean>,
    val dragOffset: MutableState<Float?>,
    val context: Context,
    val dropTarget: MutableState<Float>,
    val hoverState: MutableState<Float?>,
    val pressState: MutableState<Float?>,
    val scrollState: MutableState<Float?>,
    val onReorderStart: MutableState<Float>,
    val onReorderEnd: MutableState<Float>,
    val onDrop: MutableState<Float>,
    val dragIndex: ParcelableSnapshotMutableIntState,
    val dragX: ParcelableSnapshotMutableFloatState,
    val dragY: MutableState<Float>,
    val dragOffsetY: ParcelableSnapshotMutableFloatState
) : Function3<LazyItemScopeImpl, ComposerImpl, Int, Unit> {
    /**
     * Emits the item content into composer; the Int carries change and skip flags from the caller
     * and is only tested, never forwarded.
     */
    override fun invoke(item: LazyItemScopeImpl, composer: ComposerImpl, it: Int) {
        // When the flags show no parameter change and skipping is allowed, the whole body is
        // bypassed through skipToGroupEnd at the end, reusing the previous output.
        if (composer.shouldExecute((it and 0x11) != 16, it and 1)) {
            // Both branches open and close a replace group, even the empty one, so the slot table
            // keeps a stable group at this position whether or not the header is shown.
            if (showHeader) {
                composer.startReplaceGroup(-164306313)
                InkLimeProductStyleKt.InkLimePageHeader(
                    androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_keyboard_title, composer),
                    androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_keyboard_body, composer),
                    onHeaderAction, null, composer, 0, 8
                )
                composer.end(false)
            } else {
                composer.startReplaceGroup(-164055492)
                composer.end(false)
            }
            // Modifier.Companion is the empty modifier that each size, padding and spacer modifier
            // below starts from.
            val modifier = Modifier.Companion
            // Side padding is 18 when the page header is shown and 30 otherwise; the divider at
            // the end uses the same pair so it lines up with the column's content.
            val paddedModifier = OffsetKt.`padding_VpY3zN4$default`(SizeKt.fillMaxWidth(modifier, 1.0f), if (showHeader) 18.0f else 30.0f, 0.0f, 2)
            val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Companion.Start, composer, 0)
            // The key hash, the local scope and the materialized modifier are gathered before the
            // node starts, then written into it by the Updater calls below.
            val compositeKeyHash = java.lang.Long.hashCode(composer.compositeKeyHashCode)
            val currentCompositionLocalScope = composer.currentCompositionLocalScope()
            val materializedModifier = ZIndexModifierKt.materializeModifier(composer, paddedModifier)
            val constructor = ComposeUiNode.Companion.Constructor
            // On first composition the composer is inserting and creates a new UI node; on later
            // passes it reuses the existing one, so the setters below run in both cases.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            // Measure policy, composition locals and modifier are set on each pass; the key hash
            // goes through init_impl, which writes it only when the node is new, and
            // reconcile_impl applies the deactivated-node check.
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            Updater.set_impl(composer, columnMeasurePolicy, setMeasurePolicy)
            val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(composer, currentCompositionLocalScope, setResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            Updater.init_impl(composer, compositeKeyHash, setCompositeKeyHash)
            val applyOnDeactivatedNodeAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
            Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
            val setModifier = ComposeUiNode.Companion.SetModifier
            Updater.set_impl(composer, materializedModifier, setModifier)
            // Top gap is 14 with the header; without it, 12 * spacingScale in compact layout, else
            // 18, so a spacingScale of 1.5 gives 18 in both layouts.
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifier, if (showHeader) 14.0f else if (compact) 12 * spacingScale else 18.0f))
            // Title block: hidden when the page header already shows it, scaled in compact layout
            if (showHeader) {
                composer.startReplaceGroup(428062274)
                composer.end(false)
            } else if (compact) {
                composer.startReplaceGroup(428203603)
                val title = androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_keyboard_title, composer)
                val localPalette = QuameMexThemeKt.LocalQuameMexAppPalette
                TextKt.Text_Nvy7gAk(title, null, (composer.consume(localPalette) as QuameMexAppPalette).onBackground, CloseableKt.pack(42 * textScale, 4294967296L), null, FontWeight.Black, null, CloseableKt.getSp(-1.5), null, null, CloseableKt.pack(46 * textScale, 4294967296L), 0, false, 0, 0, null, composer, 1572864, 0, 259754)
                OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifier, 8.0f))
                TextKt.Text_Nvy7gAk(androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_keyboard_body, composer), null, (composer.consume(localPalette) as QuameMexAppPalette).onSurfaceVariant, CloseableKt.pack(15 * textScale, 4294967296L), null, null, null, 0L, null, null, CloseableKt.pack(21 * textScale, 4294967296L), 0, false, 0, 0, null, composer, 0, 0, 260074)
                composer.end(false)
            } else {
                composer.startReplaceGroup(428956438)
                val title = androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_keyboard_title, composer)
                val localPalette = QuameMexThemeKt.LocalQuameMexAppPalette
                TextKt.Text_Nvy7gAk(title, null, (composer.consume(localPalette) as QuameMexAppPalette).onBackground, CloseableKt.getSp(46), null, FontWeight.Black, null, CloseableKt.getSp(-2), null, null, CloseableKt.getSp(52), 0, false, 0, 0, null, composer, 102260736, 48, 259754)
                OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifier, 8.0f))
                TextKt.Text_Nvy7gAk(androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_keyboard_body, composer), null, (composer.consume(localPalette) as QuameMexAppPalette).onBackground, CloseableKt.getSp(18), null, null, null, 0L, null, null, CloseableKt.getSp(24), 0, false, 0, 0, null, composer, 24576, 48, 260074)
                composer.end(false)
            }
            // The gap above the tab row is 18 in compact layout and 28 otherwise, while the row
            // below is 66 high in compact layout against 58 otherwise.
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifier, if (compact) 18.0f else 28.0f))
            val tabRowModifier = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(modifier, 1.0f), if (compact) 66.0f else 58.0f)
            val start = Arrangement.Start
            // Bottom alignment sets the two tabs and the trailing toggle against the row's bottom
            // edge when their heights differ.
            val rowMeasurePolicy = RowKt.rowMeasurePolicy(start, Alignment.Companion.Bottom, composer, 48)
            val compositeKeyHash2 = java.lang.Long.hashCode(composer.compositeKeyHashCode)
            val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()
            val materializedModifier2 = ZIndexModifierKt.materializeModifier(composer, tabRowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, rowMeasurePolicy, setMeasurePolicy)
            Updater.set_impl(composer, currentCompositionLocalScope2, setResolvedCompositionLocals)
            Updater.init_impl(composer, compositeKeyHash2, setCompositeKeyHash)
            Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
            Updater.set_impl(composer, materializedModifier2, setModifier)
            // Tab row: reply personalities and rewrite tones, with item counts outside compact layout
            val personalitiesLabel: String
            // Compact labels show only the name; otherwise section_count formats the name with the
            // list size, so a personalities list of 5 entries passes the personalities string and
            // 5 as arguments.
            if (compact) {
                composer.startReplaceGroup(1907759798)
                personalitiesLabel = androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_reply_personalities, composer)
                composer.end(false)
            } else {
                composer.startReplaceGroup(1907879334)
                personalitiesLabel = androidx.compose.ui.geometry.SizeKt.stringResource(
                    R.string.quamemex_keyboard_section_count,
                    arrayOf<Any>(androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_reply_personalities, composer), personalities.size),
                    composer
                )
                composer.end(false)
            }
            // Reading intValue here makes this composition depend on selectedTab, so a tab change
            // recomposes the item and moves the selected flag; index 0 marks the personalities
            // tab, 1 the tones tab.
            val personalitiesSelected = selectedTab.intValue == 0
            // The click lambda is cached in the slot table: it is rebuilt only on first
            // composition, when rememberedValue is Empty, or when a different selectedTab object
            // is passed; a change of its value alone keeps the cached lambda.
            val personalitiesChanged = composer.changed(selectedTab)
            var onSelectPersonalities = composer.rememberedValue()
            val empty = Composer.Companion.Empty
            if (personalitiesChanged || onSelectPersonalities == empty) {
                // Constructed with selectedTab and the index 0; the tones tab builds the same
                // lambda type with 1.
                onSelectPersonalities = `ProductShellKt$$ExternalSyntheticLambda171`(selectedTab, 0)
                composer.updateRememberedValue(onSelectPersonalities)
            }
            ProductShellKt.KeyboardEditorialTab(personalitiesLabel, personalitiesSelected, onSelectPersonalities as Function0<*>, composer, 0)
            // Gap between the two tabs: 26 in compact layout, 18 otherwise.
            OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(modifier, if (compact) 26.0f else 18.0f))
            val tonesLabel: String
            if (compact) {
                composer.startReplaceGroup(1908474844)
                tonesLabel = androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_rewrite_tones, composer)
                composer.end(false)
            } else {
                composer.startReplaceGroup(1908588397)
                tonesLabel = androidx.compose.ui.geometry.SizeKt.stringResource(
                    R.string.quamemex_keyboard_section_count,
                    arrayOf<Any>(androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_rewrite_tones, composer), rewriteTones.size),
                    composer
                )
                composer.end(false)
            }
            val tonesSelected = selectedTab.intValue == 1
            // Same caching rule as the personalities tab, in its own remembered slot, so the two
            // lambdas never share a cache entry.
            val tonesChanged = composer.changed(selectedTab)
            var onSelectTones = composer.rememberedValue()
            if (tonesChanged || onSelectTones == empty) {
                onSelectTones = `ProductShellKt$$ExternalSyntheticLambda171`(selectedTab, 1)
                composer.updateRememberedValue(onSelectTones)
            }
            ProductShellKt.KeyboardEditorialTab(tonesLabel, tonesSelected, onSelectTones as Function0<*>, composer, 0)
            if (!(1.0f > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
            }
            // A weight of 1 with fill true lets this spacer take the row's leftover width, which
            // pushes the reorder toggle against the row's end edge.
            OffsetKt.Spacer(composer, LayoutWeightElement(1.0f, true))
            // Reorder toggle, shown only in compact layout
            if (compact) {
                composer.startReplaceGroup(1909138957)
                val fullHeightModifier = SizeKt.fillMaxHeight(modifier, 1.0f)
                // The toggle lambda is rebuilt when any of these eight keys changes, with context
                // compared by instance; onReorderStart, onReorderEnd, onDrop, dragIndex, dragX,
                // dragY and dragOffsetY are captured but not keyed, so the cached lambda keeps
                // whichever of those objects it was built with.
                val reorderChanged = composer.changed(isReordering) or composer.changed(dragState) or
                    composer.changed(dragOffset) or composer.changedInstance(context) or
                    composer.changed(dropTarget) or composer.changed(hoverState) or
                    composer.changed(pressState) or composer.changed(scrollState)
                var onToggleReorder = composer.rememberedValue()
                if (reorderChanged || onToggleReorder == empty) {
                    // Passes the context, every reorder and drag state and a trailing 1 in the
                    // order the lambda's constructor takes them; swapping two arguments of the
                    // same type would still compile but mix up the captured states.
                    onToggleReorder = `ProductShellKt$$ExternalSyntheticLambda161`(
                        context, isReordering, onReorderStart, onReorderEnd, dragState, onDrop, dragOffset,
                        dragIndex, dragX, dragY, dragOffsetY, dropTarget, hoverState, pressState, scrollState, 1
                    )
                    composer.updateRememberedValue(onToggleReorder)
                }
                // The toggle is a full-height clickable row inside the tab row, so its touch area
                // covers the row's full height.
                val clickableModifier = QuameMexColors.quameMexClickable_9ecaMys(fullHeightModifier, false, onToggleReorder as Function0<*>, composer, 6, 3)
                val rowMeasurePolicy2 = RowKt.rowMeasurePolicy(start, Alignment.Companion.CenterVertically, composer, 48)
                val compositeKeyHash3 = java.lang.Long.hashCode(composer.compositeKeyHashCode)
                val currentCompositionLocalScope3 = composer.currentCompositionLocalScope()
                val materializedModifier3 = ZIndexModifierKt.materializeModifier(composer, clickableModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, rowMeasurePolicy2, setMeasurePolicy)
                Updater.set_impl(composer, currentCompositionLocalScope3, setResolvedCompositionLocals)
                Updater.init_impl(composer, compositeKeyHash3, setCompositeKeyHash)
                Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
                Updater.set_impl(composer, materializedModifier3, setModifier)
                // The icon follows the reorder state read through the KeyboardPage$lambda$11
                // helper: getCheck$1 while it returns true, getSwapVert otherwise.
                val upwardsArrowDown: ImageVector = if (ProductShellKt.`KeyboardPage$lambda$11`(isReordering)) TypesJVMKt.`getCheck$1`() else PagerKt.getSwapVert()
                val localPalette = QuameMexThemeKt.LocalQuameMexAppPalette
                IconKt.Icon_ww6aTOc_2(upwardsArrowDown, null, SizeKt.size_3ABfNKs(modifier, 17.0f), (composer.consume(localPalette) as QuameMexAppPalette).primary, composer, 432, 0)
                OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(modifier, 4.0f))
                val reorderLabel: String
                // The label switches between the done and action strings on isReordering.value,
                // each in its own replace group.
                if (isReordering.value) {
                    composer.startReplaceGroup(1414479692)
                    reorderLabel = androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_reorder_done, composer)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(1414482350)
                    reorderLabel = androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_reorder_action, composer)
                    composer.end(false)
                }
                // Size and line height pass 12 * textScale and 15 * textScale, so textScale 1.5
                // gives 18 and 22.5; the label is held to one line without soft wrapping.
                TextKt.Text_Nvy7gAk(reorderLabel, null, (composer.consume(localPalette) as QuameMexAppPalette).primary, CloseableKt.pack(12 * textScale, 4294967296L), null, FontWeight.Bold, null, 0L, null, null, CloseableKt.pack(15 * textScale, 4294967296L), 0, false, 1, 0, null, composer, 1572864, 24576, 243626)
                // Closes the toggle's row node, then its replace group; the two end(true) calls
                // after the else close the tab row and then the column, the reverse of the order
                // they were opened.
                composer.end(true)
                composer.end(false)
            } else {
                composer.startReplaceGroup(1910604482)
                composer.end(false)
            }
            composer.end(true)
            composer.end(true)
            // Reuses the column's side padding, so the divider spans the same width as the content
            // above while sitting outside the column.
            val dividerModifier = OffsetKt.`padding_VpY3zN4$default`(modifier, if (!showHeader) 30.0f else 18.0f, 0.0f, 2)
            val dividerColor: Long
            // With the header shown the divider takes the onBackground colour, otherwise
            // outlineVariant.
            if (showHeader) {
                composer.startReplaceGroup(-1390595543)
                dividerColor = (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground
            } else {
                composer.startReplaceGroup(-1390594806)
                dividerColor = (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).outlineVariant
            }
            // One end closes whichever replace group the branch above opened.
            composer.end(false)
            CardKt.HorizontalDivider_9IZ8Weo(dividerModifier, 0.0f, dividerColor, composer, 0, 2)
        } else {
            // Skipped compositions keep the previously emitted header, column and divider
            // unchanged.
            composer.skipToGroupEnd()
        }
    }
}
