/*
 * Dispatches one two-argument function object to one of thirty bodies, picked by a fixed integer,
 * so a single class serves many small callbacks. Most bodies are composable content: they take the
 * ComposerImpl as the first argument and the changed-flags Int as the second, emit icons, text, an
 * image or layout nodes, and return Unit. Cases 0 and 20 ignore their arguments and return a snap
 * spec, and case 21 maps a ProductMoreEntry to its label resource. The other cases build
 * preference entry lists inside their own replace groups. Case 10 reads and fills a shared cached
 * vector field, so only its first run builds the path.
 */
package app.quamemex.keyboard.product.ui

import androidx.arch.core.executor.TaskExecutor
import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.foundation.ImageKt as FoundationImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt as LayoutSizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.pager.PagerKt
import androidx.compose.material.icons.filled.ImageKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.geometry.SizeKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorKt
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import app.mojikey.keyboard.R

import dev.garroren.fennetec.app.`ComposableSingletons$RoutesKt`
import dev.garroren.jetpref.datastore.ui.CommonKt

import kotlin.io.CloseableKt
import kotlin.reflect.TypesJVMKt
import kotlin.reflect.full.KClasses

import okhttp3.Headers

/**
 * classId is set at construction and selects the body on every invoke; any value other than 0 to
 * 28, including negatives, runs the final list-entry branch. The instance holds no other state, so
 * it can be invoked repeatedly from any call site with the same dispatch.
 */
class `KeyboardAiUiKt$$ExternalSyntheticLambda9`(val classId: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Drops its first argument, so constructing with (x, 5) behaves the same as (5) for any x.
     */
    constructor(ignored: Int, classId: Int) : this(classId)

    /**
     * Arguments are untyped and each branch casts them as it needs. A first argument that is not a
     * ComposerImpl in a composable branch, or a second that is not a ProductMoreEntry in case 21,
     * throws ClassCastException. The result is Unit for content branches, an Int for case 21, a
     * spec for cases 0 and 20, and the listPrefEntries result for the rest.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        // Assigned inside each branch that composes; branches 0, 20 and 21 never touch it.
        val composer: ComposerImpl
        when (this.classId) {
            // Returns the snap spec whatever sizes arrive, so a size change takes effect at once,
            // with no animation.
            0 -> {
                // size transition spec: arguments are the initial and target sizes
                return ArcSplineKt.`snap$default`()
            }

            1 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                // Asks the composer whether to run: when the low two bits of the flags equal 2,
                // the first argument is false and the body may be skipped, while 0, 1 or 3 make it
                // run. Bit 0 is passed on as the force flag. The same test guards every composable
                // branch below.
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Back arrow with no content description, so accessibility services get no
                    // label for it, tinted with InkLimeInk.
                    IconKt.Icon_ww6aTOc_2(
                        PagerKt.getArrowBack(),
                        null,
                        null,
                        InkLimeProductStyleKt.InkLimeInk,
                        composer,
                        3120,
                        4,
                    )
                } else {
                    // Moves the slot reader past this group's stored content, so the siblings that
                    // follow still read their own slots.
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Notice text capped at 300 dp wide, with 18 dp horizontal and 12 dp vertical
                    // padding, drawn white at 14 sp with a 20 sp line height.
                    TextKt.Text_Nvy7gAk(
                        SizeKt.stringResource(R.string.quamemex_ime_input_limit_notice, composer),
                        OffsetKt.padding_VpY3zN4(
                            LayoutSizeKt.`widthIn_VpY3zN4$default`(Modifier.Companion, 0.0F, 300.0F, 1),
                            18.0F,
                            12.0F,
                        ),
                        Color.White,
                        CloseableKt.getSp(14),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        TextAlign(3),
                        CloseableKt.getSp(20),
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        25008,
                        48,
                        259048,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            3 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // centered box node holding the refresh glyph
                    val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                    // Key hash, composition locals and the materialized modifier are captured
                    // before the node group opens, then written into the node by the updaters
                    // below.
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val modifier = ZIndexModifierKt.materializeModifier(composer, Modifier.Companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Opens the node group. On first composition a new layout node is created; on
                    // later passes the existing node is reused and only the updaters change it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // set_impl writes when inserting or when the value differs from the stored
                    // one. init_impl, used for the key hash, writes only on insertion, and
                    // reconcile_impl runs its block on every pass.
                    Updater.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)
                    // Child of the box node: the glyph at 20 sp in the keyboard text color.
                    TextKt.Text_Nvy7gAk(
                        "\u21bb",
                        null,
                        KeyboardAiStyleKt.getKeyboardText(),
                        CloseableKt.getSp(20),
                        null,
                        null,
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
                        24582,
                        0,
                        262122,
                    )
                    // Closes the box node; anything emitted before this call becomes a child of
                    // the box.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            4 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Up arrow labelled with the back string for accessibility, tinted with the
                    // keyboard text color. Case 14 draws the same glyph and label but takes its
                    // tint from the app palette.
                    IconKt.Icon_ww6aTOc_2(
                        TaskExecutor.getKeyboardArrowUp(),
                        SizeKt.stringResource(R.string.quamemex_back, composer),
                        null,
                        KeyboardAiStyleKt.getKeyboardText(),
                        composer,
                        0,
                        4,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            5 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                // Emits nothing: when allowed to run the body is empty, and otherwise it only
                // skips its group.
                if (!composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            6 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Reading the palette through composer.consume subscribes this body, so a
                    // palette change recomposes the icon.
                    IconKt.Icon_ww6aTOc_2(
                        PagerKt.getArrowBack(),
                        SizeKt.stringResource(R.string.quamemex_trial_back, composer),
                        null,
                        (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground,
                        composer,
                        0,
                        4,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            7 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Hint text with every style argument left at its default, so color, size and
                    // style come from the ambient text style and content color.
                    TextKt.Text_Nvy7gAk(
                        SizeKt.stringResource(R.string.quamemex_trial_hint, composer),
                        null,
                        0L,
                        0L,
                        null,
                        null,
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
                        0,
                        0,
                        262142,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            8 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // row node: weighted text column, spacer, forward arrow
                    val modifier = OffsetKt.padding_VpY3zN4(
                        LayoutSizeKt.fillMaxSize(Modifier.Companion, 1.0F),
                        24.0F,
                        20.0F,
                    )
                    val vertical = Alignment.Companion.CenterVertically
                    // Children are packed from the start edge and centered vertically within the
                    // row.
                    val policy = RowKt.rowMeasurePolicy(Arrangement.Start, vertical, composer, 48)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val rowModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composer, policy, setMeasurePolicy)
                    val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composer, map, setCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.init_impl(composer, hashCode, setCompositeKeyHash)
                    val applyOnDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composer, rowModifier, setModifier)
                    if (!(1.0F > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // With weight 1 and fill set, the column takes all the row width left after
                    // the 16 dp spacer and the 44 dp arrow, which keeps the arrow inside the row.
                    val element = LayoutWeightElement(1.0F, true)
                    // The column stacks its children centered vertically and aligns them to its
                    // start edge.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.Center,
                        Alignment.Companion.Start,
                        composer,
                        6,
                    )
                    val columnHashCode = composer.compositeKeyHashCode.hashCode()
                    val columnMap = composer.currentCompositionLocalScope()
                    val columnModifier = ZIndexModifierKt.materializeModifier(composer, element)
                    // A second node is opened while the row is still open, so the column becomes
                    // the row's first child.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnMap, setCompositionLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(
                        columnHashCode,
                        composer,
                        setCompositeKeyHash,
                        composer,
                        applyOnDeactivated,
                    )
                    Updater.set_impl(composer, columnModifier, setModifier)
                    val white = Color.White
                    // Title at 28 sp, Black weight, with a 32 sp line height, in the same white as
                    // the rest of the row.
                    TextKt.Text_Nvy7gAk(
                        SizeKt.stringResource(R.string.quamemex_home_try_now, composer),
                        null,
                        white,
                        CloseableKt.getSp(28),
                        null,
                        FontWeight.Black,
                        null,
                        0L,
                        null,
                        null,
                        CloseableKt.getSp(32),
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        1597824,
                        48,
                        260010,
                    )
                    // 5 dp gap between the title and the body text.
                    OffsetKt.Spacer(composer, LayoutSizeKt.height_3ABfNKs(Modifier.Companion, 5.0F))
                    // Body text at 12 sp, medium weight, 16 sp line height, limited to 92 percent
                    // of the column width.
                    TextKt.Text_Nvy7gAk(
                        SizeKt.stringResource(R.string.quamemex_home_ready_body, composer),
                        LayoutSizeKt.fillMaxWidth(Modifier.Companion, 0.92F),
                        white,
                        CloseableKt.getSp(12),
                        null,
                        FontWeight.Medium,
                        null,
                        0L,
                        null,
                        null,
                        CloseableKt.getSp(16),
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        1597872,
                        48,
                        260008,
                    )
                    // Closes the column. The spacer and arrow that follow belong to the row, so
                    // this end must come before them.
                    composer.end(true)
                    // 16 dp gap separating the text column from the arrow.
                    OffsetKt.Spacer(composer, LayoutSizeKt.width_3ABfNKs(Modifier.Companion, 16.0F))
                    IconKt.Icon_ww6aTOc_2(
                        ImageKt.getArrowForward(),
                        null,
                        LayoutSizeKt.size_3ABfNKs(Modifier.Companion, 44.0F),
                        white,
                        composer,
                        3504,
                        0,
                    )
                    // Closes the row node opened at the start of this branch.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            9 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Add icon with 5 dp padding inside its own bounds and no description, tinted
                    // with the palette's primary color.
                    IconKt.Icon_ww6aTOc_2(
                        TypesJVMKt.getAdd(),
                        null,
                        OffsetKt.padding_3ABfNKs(Modifier.Companion, 5.0F),
                        (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).primary,
                        composer,
                        432,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            10 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // lazily built and cached icon vector
                    var removeCircleOutline: ImageVector? = PagerKt._removeCircleOutline
                    // Builds the vector only when the shared field is still null. Later runs of
                    // this branch reuse the stored vector and skip all path work.
                    if (removeCircleOutline == null) {
                        // Named vector with a default size of 24 by 24 and a 24 by 24 viewport, so
                        // one path unit maps to one dp at the default size.
                        val builder = ImageVector.Builder(
                            "Outlined.RemoveCircleOutline",
                            24.0F,
                            24.0F,
                            24.0F,
                            24.0F,
                            0L,
                            0,
                            false,
                            96,
                        )
                        // forces VectorKt class initialization
                        VectorKt.`$r8$clinit`
                        // Fill color for the path; the Icon tint applied below recolors it.
                        val color = SolidColor(Color.Black)
                        val pathBuilder = Headers.Builder(1, false)
                        // Bar: from (7, 11) down 2 to (7, 13), right 10 to (17, 13), then up 2 to
                        // (17, 11). That gives a 10 by 2 bar centered on x 12.
                        pathBuilder.moveTo(7.0F, 11.0F)
                        pathBuilder.verticalLineToRelative(2.0F)
                        pathBuilder.horizontalLineToRelative(10.0F)
                        pathBuilder.verticalLineToRelative(-2.0F)
                        `IntIntPair$$ExternalSyntheticOutline0`.`m$1`(pathBuilder, 7.0F, 11.0F, 12.0F, 2.0F)
                        // Outer contour: this curve ends at (2, 12). The relative reflected curves
                        // then reach (12, 22) and (22, 12), and the absolute one returns to (12,
                        // 2), tracing a circle of radius 10 around (12, 12).
                        pathBuilder.curveTo(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F)
                        pathBuilder.reflectiveCurveToRelative(4.48F, 10.0F, 10.0F, 10.0F)
                        pathBuilder.reflectiveCurveToRelative(10.0F, -4.48F, 10.0F, -10.0F)
                        pathBuilder.reflectiveCurveTo(17.52F, 2.0F, 12.0F, 2.0F)
                        pathBuilder.close()
                        // Inner contour: from (12, 20) it passes (4, 12), (12, 4) and (20, 12) and
                        // returns to (12, 20), a circle of radius 8. The ring between the two
                        // circles is 2 units thick.
                        pathBuilder.moveTo(12.0F, 20.0F)
                        pathBuilder.curveToRelative(-4.41F, 0.0F, -8.0F, -3.59F, -8.0F, -8.0F)
                        pathBuilder.reflectiveCurveToRelative(3.59F, -8.0F, 8.0F, -8.0F)
                        pathBuilder.reflectiveCurveToRelative(8.0F, 3.59F, 8.0F, 8.0F)
                        pathBuilder.reflectiveCurveToRelative(-3.59F, 8.0F, -8.0F, 8.0F)
                        pathBuilder.close()
                        ImageVector.Builder.`addPath_oIyEayM$default`(
                            builder,
                            pathBuilder.namesAndValues,
                            color,
                            1.0F,
                            2,
                            1.0F,
                        )
                        // Built once, then stored in the shared field so the next invoke of this
                        // branch takes the cached path.
                        removeCircleOutline = builder.build()
                        PagerKt._removeCircleOutline = removeCircleOutline
                    }
                    // Remove icon sized 22 dp, labelled for accessibility, tinted with the
                    // palette's brand accent.
                    IconKt.Icon_ww6aTOc_2(
                        removeCircleOutline,
                        SizeKt.stringResource(R.string.quamemex_remove_persona, composer),
                        LayoutSizeKt.size_3ABfNKs(Modifier.Companion, 22.0F),
                        (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).brandAccent,
                        composer,
                        384,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            11 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Person icon with 14 dp padding and no description, tinted with the palette's
                    // onBackground color.
                    IconKt.Icon_ww6aTOc_2(
                        KClasses.getPerson(),
                        null,
                        OffsetKt.padding_3ABfNKs(Modifier.Companion, 14.0F),
                        (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground,
                        composer,
                        432,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            12 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Resource text padded 16 dp, in onSurfaceVariant with the bodyMedium style
                    // from LocalTypography. Case 13 is identical apart from the string resource.
                    val text = SizeKt.stringResource(R.string.quamemex_privacy_dates, composer)
                    val modifier = OffsetKt.padding_3ABfNKs(Modifier.Companion, 16.0F)
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text_Nvy7gAk(
                        text,
                        modifier,
                        (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onSurfaceVariant,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        bodyMedium,
                        composer,
                        48,
                        0,
                        131064,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            13 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    val text = SizeKt.stringResource(R.string.quamemex_terms_dates, composer)
                    val modifier = OffsetKt.padding_3ABfNKs(Modifier.Companion, 16.0F)
                    // Reading both LocalTypography and the palette subscribes this body to theme
                    // changes, so either one recomposes the text.
                    val bodyMedium = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text_Nvy7gAk(
                        text,
                        modifier,
                        (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onSurfaceVariant,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        bodyMedium,
                        composer,
                        48,
                        0,
                        131064,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            14 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    IconKt.Icon_ww6aTOc_2(
                        TaskExecutor.getKeyboardArrowUp(),
                        SizeKt.stringResource(R.string.quamemex_back, composer),
                        null,
                        (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground,
                        composer,
                        0,
                        4,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            15 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Brand image filling the space with 1 dp padding and no content description.
                    // ContentScale.Fit keeps the aspect ratio and the whole image visible, so it
                    // leaves empty bands when the shapes differ.
                    FoundationImageKt.Image(
                        KClasses.painterResource(R.drawable.quamemex_brand_master, 0, composer),
                        null as String?,
                        OffsetKt.padding_3ABfNKs(LayoutSizeKt.fillMaxSize(Modifier.Companion, 1.0F), 1.0F),
                        null as Alignment?,
                        ContentScale.Companion.Fit,
                        0.0F,
                        composer,
                        25016,
                        104,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            16 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Back arrow labelled for accessibility, with 0L passed as its tint instead of
                    // a palette color.
                    IconKt.Icon_ww6aTOc_2(
                        PagerKt.getArrowBack(),
                        SizeKt.stringResource(R.string.quamemex_back, composer),
                        null,
                        0L,
                        composer,
                        0,
                        12,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            17 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Field label text from the email label resource, with all styling left at its
                    // defaults.
                    TextKt.Text_Nvy7gAk(
                        SizeKt.stringResource(R.string.quamemex_auth_email_label, composer),
                        null,
                        0L,
                        0L,
                        null,
                        null,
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
                        0,
                        0,
                        262142,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            18 -> {
                composer = first as ComposerImpl
                val changed = second as Int
                if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                    // Field label text from the code label resource, styled like case 17.
                    TextKt.Text_Nvy7gAk(
                        SizeKt.stringResource(R.string.quamemex_auth_code_label, composer),
                        null,
                        0L,
                        0L,
                        null,
                        null,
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
                        0,
                        0,
                        262142,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            19 -> {
                composer = first as ComposerImpl
                // The second argument is ignored; PanelHeader always gets flags derived from 1
                // through updateChangedFlags, which sets the force bit.
                KeyboardAiUiKt.PanelHeader(Updater.updateChangedFlags(1), composer)
                return Unit
            }

            // Same as case 0: any size change snaps immediately.
            20 -> {
                // size transition spec: arguments are the initial and target sizes
                return ArcSplineKt.`snap$default`()
            }

            21 -> {
                // arguments are the item index and the entry
                return (second as ProductMoreEntry).labelRes
            }

            22 -> {
                composer = first as ComposerImpl
                // Like case 19, this ignores the incoming flags and passes flags derived from 1.
                ProductShellKt.KeyboardDisplayLimitDivider(Updater.updateChangedFlags(1), composer)
                return Unit
            }

            23 -> {
                composer = first as ComposerImpl
                // Each entry-builder branch opens a replace group with its own fixed key, so
                // groups from different branches never match each other's slots.
                composer.startReplaceGroup(-36582910)
                // listPrefEntries runs with a fixed content lambda inside this composition, and
                // its result becomes this branch's return value.
                val listPrefEntries = CommonKt.listPrefEntries(
                    `ComposableSingletons$RoutesKt`.`_lambda$_1845437541`,
                    composer,
                )
                // end(false) closes a group that emitted no node. Pairing it with
                // startReplaceGroup keeps the group stack balanced before the result is returned.
                composer.end(false)
                return listPrefEntries
            }

            24 -> {
                composer = first as ComposerImpl
                // Same shape as case 23, with a different group key and content lambda.
                composer.startReplaceGroup(2001961014)
                val listPrefEntries = CommonKt.listPrefEntries(
                    `ComposableSingletons$RoutesKt`.`lambda$1762042301`,
                    composer,
                )
                composer.end(false)
                return listPrefEntries
            }

            25 -> {
                composer = first as ComposerImpl
                // Same shape as case 23, with its own key and content lambda.
                composer.startReplaceGroup(-1320494077)
                val listPrefEntries = CommonKt.listPrefEntries(
                    `ComposableSingletons$RoutesKt`.`lambda$1165618588`,
                    composer,
                )
                composer.end(false)
                return listPrefEntries
            }

            26 -> {
                composer = first as ComposerImpl
                // Same shape as case 23, with its own key and content lambda.
                composer.startReplaceGroup(-474280884)
                val listPrefEntries = CommonKt.listPrefEntries(
                    `ComposableSingletons$RoutesKt`.`_lambda$_714199597`,
                    composer,
                )
                composer.end(false)
                return listPrefEntries
            }

            27 -> {
                composer = first as ComposerImpl
                // Same shape as case 23, with its own key and content lambda.
                composer.startReplaceGroup(-1758192051)
                val listPrefEntries = CommonKt.listPrefEntries(
                    `ComposableSingletons$RoutesKt`.`_lambda$_1998110764`,
                    composer,
                )
                composer.end(false)
                return listPrefEntries
            }

            28 -> {
                composer = first as ComposerImpl
                // Same shape as case 23, with its own key and content lambda.
                composer.startReplaceGroup(1252864078)
                val listPrefEntries = CommonKt.listPrefEntries(
                    `ComposableSingletons$RoutesKt`.`lambda$1012945365`,
                    composer,
                )
                composer.end(false)
                return listPrefEntries
            }

            else -> {
                // Fallback for every classId outside 0 to 28, built like cases 23 to 28 with its
                // own key and content lambda.
                composer = first as ComposerImpl
                composer.startReplaceGroup(-31047089)
                val listPrefEntries = CommonKt.listPrefEntries(
                    `ComposableSingletons$RoutesKt`.`_lambda$_270965802`,
                    composer,
                )
                composer.end(false)
                return listPrefEntries
            }
        }
    }
}
