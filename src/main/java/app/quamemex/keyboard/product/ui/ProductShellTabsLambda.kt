/*
 * Draws a bottom tab bar or hands off to one of three named bar composables, chosen by classId.
 * The secondary constructor selects the inline layout. That layout emits a column node holding a
 * horizontal divider and a fixed-height row. For each ProductTab entry, the row gets an optional
 * vertical divider and a clickable column with an icon, a label and an indicator bar. Tapping a
 * column calls a remembered lambda built from the stored callback and that entry. Groups and nodes
 * open and close in strict pairs, so any edit must keep each start matched by exactly one end, in
 * reverse order.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.pager.PagerKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import kotlin.Unit
import kotlin.io.CloseableKt
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.reflect.full.KClasses
import okhttp3.Headers

/**
 * Holds the selected tab and the tab-click callback. classId 0, 1 and 2 pick ProductBottomBar,
 * EditorialProductBottomBar and the inline layout, and any other value picks
 * InkLimeProductBottomBar.
 */
class ProductShellTabsLambda(
    private val tab: ProductTab,
    private val function: (ProductTab) -> Unit,
    // not read
    ignored: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Fixes classId at 2, so instances made through this constructor always render the inline tab
     * row.
     */
    constructor(tab: ProductTab, function: (ProductTab) -> Unit) : this(tab, function, 0, 2)

    /**
     * Only the inline branch reads the changed bits. The other branches ignore them and pass
     * updateChangedFlags(1) instead.
     */
    override fun invoke(composer: Composer, changed: Int): Unit {
        when (classId) {
            0 -> {
                // Each delegating branch casts to ComposerImpl, which throws ClassCastException
                // for any other Composer, and then calls the named bar with the stored tab and
                // callback.
                val composer = composer as ComposerImpl
                ProductShellKt.ProductBottomBar(tab, function, composer, Updater.updateChangedFlags(1))
                return
            }

            1 -> {
                val composer = composer as ComposerImpl
                ProductShellKt.EditorialProductBottomBar(tab, function, composer, Updater.updateChangedFlags(1))
                return
            }

            2 -> {
                val composer = composer as ComposerImpl
                // Bit 1 of changed forces execution, and otherwise (changed and 3) == 2 lets the
                // composer skip. For example, changed = 2 gives false and 0, so a skipping
                // composer jumps to the group end. changed = 3 gives true and force bit 1, so the
                // body runs.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The outer column is top and start aligned. Its policy, key hash, locals and
                    // modifier are computed before the node starts, because the Updater calls
                    // below write them into the node.
                    val columnPolicy =
                        ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val companion = Modifier.Companion
                    val columnModifier = ZIndexModifierKt.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Reuses the existing node on recomposition and creates one only while
                    // inserting. The Updater calls must follow this step so that they apply to
                    // this node.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composer, columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // init_impl writes the key hash only when the node is first set up. set_impl
                    // writes its value whenever it differs from the last one.
                    Updater.init_impl(composer, columnKeyHash, setKeyHash)
                    val applyDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composer, applyDeactivated)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composer, columnModifier, setModifier)
                    // Full-width top divider in the palette's onBackground colour, read from
                    // LocalQuameMexAppPalette during composition.
                    CardKt.HorizontalDivider_9IZ8Weo(
                        null,
                        0.0f,
                        (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground,
                        composer,
                        0,
                        3
                    )
                    // The row spans the full width at height 127, and the cells below share that
                    // width through weights.
                    val rowModifier = SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 127)
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Top, composer, 0)
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val materializedRowModifier = ZIndexModifierKt.materializeModifier(composer, rowModifier)
                    // The row repeats the column's node sequence with its own policy, locals, key
                    // hash and modifier, while reusing the same setter references.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, setLocals)
                    Updater.init_impl(composer, rowKeyHash, setKeyHash)
                    Updater.reconcile_impl(composer, applyDeactivated)
                    Updater.set_impl(composer, materializedRowModifier, setModifier)
                    // One replace group wraps the whole loop. The first end(false) after the loop
                    // closes it.
                    composer.startReplaceGroup(-2003819463)
                    for (entry in ProductTab.entries) {
                        // every tab after the first is separated by a vertical divider
                        if (entry != ProductTab.HOME) {
                            // Both branches open a replace group with distinct keys, so the slot
                            // table keeps the divider case apart from the no-divider case. The
                            // end(false) after the if closes whichever group was opened.
                            composer.startReplaceGroup(-661267742)
                            CardKt.VerticalDivider_9IZ8Weo(
                                null,
                                0.0f,
                                (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground,
                                composer,
                                0,
                                3
                            )
                        } else {
                            composer.startReplaceGroup(975576842)
                        }
                        composer.end(false)
                        // selected drives both the click modifier and the indicator colour below.
                        val selected = entry == tab
                        if (!(1.0f > 0.0)) {
                            InlineClassHelperKt.throwIllegalArgumentException(
                                "invalid weight; must be greater than zero"
                            )
                        }
                        // Weight 1 with fill true gives each cell an equal share of the width left
                        // after the dividers. For example, with three entries each cell gets a
                        // third of that remainder.
                        val weightModifier =
                            SizeKt.fillMaxHeight(LayoutWeightElement(1.0f, true), 1.0f)
                        // Uses the non-short-circuit or so both changed calls always run. Each
                        // call consumes a slot, and skipping one would misalign every later slot
                        // read.
                        val clickChanged = composer.changed(function) or composer.changed(entry.ordinal)
                        var onClick = composer.rememberedValue()
                        // The click lambda is rebuilt when the callback or the entry ordinal
                        // differs from the last composition, or on first composition when the slot
                        // holds Empty. Otherwise the stored lambda is reused.
                        if (clickChanged || onClick == Composer.Companion.Empty) {
                            onClick = ProductShellLambda109(function, entry, 2)
                            composer.updateRememberedValue(onClick)
                        }
                        // Layers the selectable behaviour, using the remembered click lambda and
                        // the selected flag, on top of the weight modifier.
                        val selectableModifier = QuameMexColors.quameMexSelectable(
                            0,
                            composer,
                            weightModifier,
                            onClick as Function0<Unit>,
                            selected
                        )
                        // Each cell is a column that centres its children vertically and
                        // horizontally.
                        val itemPolicy = ColumnKt.columnMeasurePolicy(
                            Arrangement.Center,
                            Alignment.CenterHorizontally,
                            composer,
                            54
                        )
                        val itemKeyHash = composer.compositeKeyHashCode.hashCode()
                        val itemLocals = composer.currentCompositionLocalScope()
                        val itemModifier = ZIndexModifierKt.materializeModifier(composer, selectableModifier)
                        val itemConstructor = ComposeUiNode.Companion.Constructor
                        // Each cell gets its own layout node, set up in the same order as the
                        // column and row above.
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(itemConstructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, itemPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, itemLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        Updater.init_impl(composer, itemKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, itemModifier, ComposeUiNode.Companion.SetModifier)
                        val ordinal = entry.ordinal
                        val labelRes = entry.labelRes
                        // The icon is chosen by ordinal, not by entry name. Ordinals 0 and 1 use
                        // vectors built here, and 2 uses getPersonOutline. Any other ordinal
                        // throws NoWhenBranchMatchedException, so a new ProductTab entry needs a
                        // branch here.
                        val icon = when (ordinal) {
                            0 -> {
                                // built once and cached
                                var home = PagerKt._home
                                if (home == null) {
                                    // Defaults to 24 by 24 with a 24 by 24 viewport, and the path
                                    // coordinates below use that viewport.
                                    val builder = ImageVector.Builder(
                                        "Filled.Home",
                                        24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96
                                    )
                                    // The black fill only paints the path, and Icon draws it with
                                    // its own tint argument.
                                    val fill = SolidColor(Color.Black)
                                    // Path commands accumulate in this Headers.Builder and reach
                                    // the vector through namesAndValues.
                                    val path = Headers.Builder(1, false)
                                    path.moveTo(10.0f, 20.0f)
                                    path.verticalLineToRelative(-6.0f)
                                    path.horizontalLineToRelative(4.0f)
                                    path.verticalLineToRelative(6.0f)
                                    path.horizontalLineToRelative(5.0f)
                                    path.verticalLineToRelative(-8.0f)
                                    path.horizontalLineToRelative(3.0f)
                                    path.lineTo(12.0f, 3.0f)
                                    path.lineTo(2.0f, 12.0f)
                                    path.horizontalLineToRelative(3.0f)
                                    path.verticalLineToRelative(8.0f)
                                    path.close()
                                    ImageVector.Builder.`addPath_oIyEayM$default`(
                                        builder,
                                        path.namesAndValues,
                                        fill,
                                        1.0f,
                                        2,
                                        1.0f
                                    )
                                    home = builder.build()
                                    // Stored after build() so that the next composition finds the
                                    // field non-null and skips the build.
                                    PagerKt._home = home
                                }
                                home
                            }

                            1 -> {
                                // built once and cached
                                var smartToy = KClasses._smartToy
                                // Follows the same build-and-store pattern as ordinal 0, cached in
                                // KClasses._smartToy. Its path has five closed subpaths, all added
                                // in one addPath call.
                                if (smartToy == null) {
                                    val builder = ImageVector.Builder(
                                        "Outlined.SmartToy",
                                        24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96
                                    )
                                    val fill = SolidColor(Color.Black)
                                    val path = Headers.Builder(1, false)
                                    path.moveTo(20.0f, 9.0f)
                                    path.verticalLineTo(7.0f)
                                    path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                                    path.horizontalLineToRelative(-3.0f)
                                    path.curveToRelative(0.0f, -1.66f, -1.34f, -3.0f, -3.0f, -3.0f)
                                    path.reflectiveCurveTo(9.0f, 3.34f, 9.0f, 5.0f)
                                    path.horizontalLineTo(6.0f)
                                    path.curveTo(4.9f, 5.0f, 4.0f, 5.9f, 4.0f, 7.0f)
                                    path.verticalLineToRelative(2.0f)
                                    path.curveToRelative(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f)
                                    path.reflectiveCurveToRelative(1.34f, 3.0f, 3.0f, 3.0f)
                                    path.verticalLineToRelative(4.0f)
                                    path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                                    path.horizontalLineToRelative(12.0f)
                                    path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                                    path.verticalLineToRelative(-4.0f)
                                    path.curveToRelative(1.66f, 0.0f, 3.0f, -1.34f, 3.0f, -3.0f)
                                    path.reflectiveCurveTo(21.66f, 9.0f, 20.0f, 9.0f)
                                    path.close()
                                    path.moveTo(18.0f, 19.0f)
                                    path.lineTo(6.0f, 19.0f)
                                    path.verticalLineTo(7.0f)
                                    path.horizontalLineToRelative(12.0f)
                                    path.verticalLineTo(19.0f)
                                    path.close()
                                    path.moveTo(9.0f, 13.0f)
                                    path.curveToRelative(-0.83f, 0.0f, -1.5f, -0.67f, -1.5f, -1.5f)
                                    path.reflectiveCurveTo(8.17f, 10.0f, 9.0f, 10.0f)
                                    path.reflectiveCurveToRelative(1.5f, 0.67f, 1.5f, 1.5f)
                                    path.reflectiveCurveTo(9.83f, 13.0f, 9.0f, 13.0f)
                                    path.close()
                                    path.moveTo(16.5f, 11.5f)
                                    path.curveToRelative(0.0f, 0.83f, -0.67f, 1.5f, -1.5f, 1.5f)
                                    path.reflectiveCurveToRelative(-1.5f, -0.67f, -1.5f, -1.5f)
                                    path.reflectiveCurveTo(14.17f, 10.0f, 15.0f, 10.0f)
                                    path.reflectiveCurveTo(16.5f, 10.67f, 16.5f, 11.5f)
                                    path.close()
                                    path.moveTo(8.0f, 15.0f)
                                    path.horizontalLineToRelative(8.0f)
                                    path.verticalLineToRelative(2.0f)
                                    path.horizontalLineTo(8.0f)
                                    path.verticalLineTo(15.0f)
                                    path.close()
                                    ImageVector.Builder.`addPath_oIyEayM$default`(
                                        builder,
                                        path.namesAndValues,
                                        fill,
                                        1.0f,
                                        2,
                                        1.0f
                                    )
                                    smartToy = builder.build()
                                    KClasses._smartToy = smartToy
                                }
                                smartToy
                            }

                            // This icon comes from getPersonOutline, with no cache kept in this
                            // file.
                            2 -> androidx.compose.ui.geometry.SizeKt.getPersonOutline()

                            else -> throw NoWhenBranchMatchedException()
                        }
                        // The label string serves as the icon's content description, and the same
                        // resource is read again for the visible text.
                        val stringResource =
                            androidx.compose.ui.geometry.SizeKt.stringResource(labelRes, composer)
                        val palette = QuameMexThemeKt.LocalQuameMexAppPalette
                        val onBackground = (composer.consume(palette) as QuameMexAppPalette).onBackground
                        // The icon is 30 for the AI tab and 31 for every other tab, tinted with
                        // onBackground.
                        IconKt.Icon_ww6aTOc_2(
                            icon,
                            stringResource,
                            SizeKt.size_3ABfNKs(companion, if (entry == ProductTab.AI) 30 else 31),
                            onBackground,
                            composer,
                            0,
                            0
                        )
                        // Spacers of 8 above the label and 10 below it separate the label from the
                        // icon and from the indicator.
                        OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 8))
                        // The label is drawn at 14 sp in Medium weight with the palette's
                        // onBackground colour.
                        TextKt.Text_Nvy7gAk(
                            androidx.compose.ui.geometry.SizeKt.stringResource(labelRes, composer),
                            null,
                            (composer.consume(palette) as QuameMexAppPalette).onBackground,
                            CloseableKt.getSp(14),
                            null,
                            FontWeight.Medium,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            composer,
                            1597440,
                            0,
                            262058
                        )
                        OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 10))
                        // The indicator bar is 88 wide and 5 tall.
                        val indicatorModifier =
                            SizeKt.height_3ABfNKs(SizeKt.width_3ABfNKs(companion, 88), 5)
                        // the indicator bar is only coloured for the selected tab
                        val primary: Long
                        // The unselected branch draws Transparent instead of omitting the box, so
                        // every cell keeps the same 5-tall bar and the same total height.
                        if (selected) {
                            composer.startReplaceGroup(-2127133267)
                            primary = (composer.consume(palette) as QuameMexAppPalette).primary
                            composer.end(false)
                        } else {
                            // An empty group with its own key keeps the group structure paired
                            // with the selected branch.
                            composer.startReplaceGroup(-2127132531)
                            composer.end(false)
                            primary = Color.Transparent
                        }
                        // The rectangle background fills the indicator area with the chosen
                        // colour.
                        BoxKt.Box(
                            ImageKt.background_bw27NRU(indicatorModifier, primary, ColorKt.RectangleShape),
                            composer,
                            0
                        )
                        // Closes this entry's cell node, which was opened by startReusableNode.
                        composer.end(true)
                    }
                    // Closes the loop's replace group, then the row node, then the column node, in
                    // reverse of the order they were opened.
                    composer.end(false)
                    composer.end(true)
                    composer.end(true)
                } else {
                    // Reached when nothing changed and there is no force bit, so the composer
                    // keeps the previous output of this whole group.
                    composer.skipToGroupEnd()
                }
                return
            }

            else -> {
                // Any classId other than 0, 1 or 2 lands here, including negatives.
                val composer = composer as ComposerImpl
                ProductShellKt.InkLimeProductBottomBar(tab, function, composer, Updater.updateChangedFlags(1))
                return
            }
        }
    }
}
