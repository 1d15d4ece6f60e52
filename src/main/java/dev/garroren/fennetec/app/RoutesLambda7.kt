/*
 * One Function2 class stands in for many separate two-argument callbacks. Each instance stores an
 * integer branch selector and up to four captured values, and invoke casts those values back to
 * the types its branch expects. Most branches treat the first argument as the Compose composer and
 * the second as the changed-flag integer, then either emit a layout node tree directly or forward
 * to a named composable such as the nav host, a trial sample row, a toolbar icon or a dialog. One
 * branch instead takes a property key and a SnyggValue and returns whether it stored them. The
 * constructors only fill the selector and the four slots, and which slot holds the Modifier
 * depends on the constructor used, so the constructor and the branch must agree or a cast fails.
 */
package dev.garroren.fennetec.app

import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.animation.AnimatedContentKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyListStateKt
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.material3.CardKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.PinnedScrollBehavior
import androidx.compose.material3.`SnackbarHostKt$$ExternalSyntheticLambda1`
import androidx.compose.material3.TabKt
import androidx.compose.material3.TextFieldLabelPosition
import androidx.compose.material3.TextKt
import androidx.compose.material3.`TooltipKt$$ExternalSyntheticLambda0`
import androidx.compose.material3.`TooltipKt$$ExternalSyntheticLambda7`
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.material3.internal.TextFieldImplKt
import androidx.compose.material3.internal.`TextFieldImplKt$CommonDecorationBox$3$borderContainerWithId$1$1`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.`ComposerImpl$$ExternalSyntheticLambda0`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.runtime.snapshots.`SnapshotKt$$ExternalSyntheticLambda3`
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.geometry.SizeKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.`LifecycleEffectKt$$ExternalSyntheticLambda1`
import androidx.navigation.`NavDeepLink$$ExternalSyntheticOutline0`
import androidx.navigation.NavHostController
import androidx.navigation.internal.`NavControllerImpl$$ExternalSyntheticLambda3`
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone
import app.quamemex.keyboard.product.ui.QuameMexAppPalette
import app.quamemex.keyboard.product.ui.QuameMexMotionPolicy
import app.quamemex.keyboard.product.ui.QuameMexThemeKt
import app.quamemex.keyboard.product.ui.KeyboardAiControlSkin
import app.quamemex.keyboard.product.ui.KeyboardTrialScreenKt
import app.quamemex.keyboard.product.ui.MiniKeyboardPreviewStyle
import app.quamemex.keyboard.product.ui.MojikeyImeSemanticPalette
import app.quamemex.keyboard.product.ui.ProductShellKt
import app.quamemex.keyboard.product.ui.`ProductShellKt$$ExternalSyntheticLambda120`
import app.quamemex.keyboard.product.ui.`ProductShellKt$$ExternalSyntheticLambda21`
import app.quamemex.keyboard.product.ui.`ProductShellKt$$ExternalSyntheticLambda221`
import app.mojikey.keyboard.R
import coil3.ImageLoader
import coil3.compose.`AsyncImagePainter$$ExternalSyntheticLambda0`
import coil3.gif.`AnimatedImageDecoder$$ExternalSyntheticLambda5`
import dev.garroren.fennetec.app.settings.localization.SubtypeEditorState
import dev.garroren.fennetec.app.settings.theme.EditPropertyDialogKt
import dev.garroren.fennetec.app.settings.theme.PropertyInfo
import dev.garroren.fennetec.app.settings.theme.ThemeEditorScreenKt
import dev.garroren.fennetec.ime.clipboard.ClipboardInputLayoutKt
import dev.garroren.fennetec.ime.input.InputFeedbackController
import dev.garroren.fennetec.ime.media.emoji.EmojiCategory
import dev.garroren.fennetec.ime.media.emoji.EmojiPaletteViewKt
import dev.garroren.fennetec.ime.smartbar.CandidatesDisplayMode
import dev.garroren.fennetec.ime.smartbar.CandidatesRowKt
import dev.garroren.fennetec.ime.smartbar.RimeCandidateRowMetrics
import dev.garroren.fennetec.ime.theme.ThemeExtensionComponentEditor
import dev.garroren.fennetec.lib.ValidationResult
import dev.garroren.fennetec.lib.cache.CacheManager
import dev.garroren.fennetec.lib.compose.ValidationKt
import dev.garroren.jetpref.datastore.ui.DialogPrefStringsKt
import dev.garroren.jetpref.material.ui.`JetPrefColorPickerKt$$ExternalSyntheticLambda2`
import dev.garroren.jetpref.material.ui.JetPrefDropdownKt
import kotlin.io.CloseableKt
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import kotlin.reflect.TypesJVMKt
import kotlin.reflect.full.KClasses
import kotlinx.coroutines.CoroutineScope
import okhttp3.Cookie
import org.fennetec.lib.compose.ScrollableModifiersKt
import org.fennetec.lib.compose.StateKt
import org.fennetec.lib.snygg.SnyggAttributes
import org.fennetec.lib.snygg.SnyggSinglePropertySetEditor
import org.fennetec.lib.snygg.ui.`SnyggUiKt$$ExternalSyntheticLambda12`
import org.fennetec.lib.snygg.value.SnyggValue

/**
 * Shared lambda holder: `$r8$classId` selects which captured body runs when invoked.
 */
class `Routes$$ExternalSyntheticLambda7` : Function2<Any?, Any?, Any?> {
    /**
     * Branch selector read once per invoke. Values 0 through 20 each have their own branch, and
     * any other value falls through to the SnyggIcon branch. It is set at construction and never
     * changes afterwards.
     */
    @JvmField
    val `$r8$classId`: Int

    /**
     * In branches 0, 1, 4, 5, 7, 8, 15, 17, 18 and the fallback this slot is read back as a
     * Modifier. The other branches cast it to their own types, such as the motion policy in branch
     * 6 or the PropertyInfo in branch 12.
     */
    @JvmField
    val `f$1`: Any?

    @JvmField
    val `f$0`: Any?

    @JvmField
    val `f$2`: Any?

    @JvmField
    val `f$3`: Any?

    constructor(
        modifier: Modifier,
        firstAction: Function0<*>,
        secondAction: Function0<*>,
        thirdAction: Function0<*>,
        flags: Int,
    ) {
        // Fixes the selector to 18. Branch 18 reads the modifier from f$1 and the three callbacks
        // from f$0, f$2 and f$3, which is exactly where this constructor stores them.
        `$r8$classId` = 18
        `f$1` = modifier
        `f$0` = firstAction
        `f$2` = secondAction
        `f$3` = thirdAction
    }

    /**
     * Dispatches on the selector and casts the four captured slots to the types of the chosen
     * branch. Every branch except 12 treats firstParam as the ComposerImpl; branch 12 takes a
     * String key and a SnyggValue instead. Every branch returns Unit except 12, which returns
     * whether a property was stored. A slot holding the wrong type for its branch makes the cast
     * throw ClassCastException. Branches that read secondParam cast it to Int and use it as the
     * changed flags.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(firstParam: Any?, secondParam: Any?): Any? {
        val id = `$r8$classId`
        // Shared bare Modifier used as the starting point for layout ids, padding and positioning
        // modifiers in several branches.
        val companion: Modifier.Companion = Modifier
        // Stays null unless branch 14 finds an empty path. In that case it is filled from the name
        // and passed to JetPrefTextField.
        var hint: String? = null
        // Composer.Empty is the sentinel that rememberedValue returns for a slot that was never
        // filled. Each remember block below compares against it by identity to decide whether to
        // create and store a new value.
        val empty = Composer.Empty
        // Starts false and is only set to true by branch 12 after a successful store. Branches 9
        // and 11 also feed it into their skip test, where it acts as a plain false.
        var result = false
        val unit = Unit
        val captured3 = `f$3`
        val captured1 = `f$1`
        val captured2 = `f$2`
        val captured0 = `f$0`
        when (id) {
            // Re-enters Routes.AppNavHost with the captured modifier, nav controller and route
            // class. secondParam is not read, and the changed flags are a fixed value passed
            // through Updater.updateChangedFlags.
            0 -> {
                val routes = captured0 as Routes
                val modifier = captured1 as Modifier
                val navController = captured2 as NavHostController
                val routeClass = captured3 as KClass<*>
                val composer = firstParam as ComposerImpl
                routes.AppNavHost(modifier, navController, routeClass, composer, Updater.updateChangedFlags(3073))
                return unit
            }
            // Emits a Box whose modifier reports global positioning through a callback built from
            // mutableState. It composes content inside that Box, then shows the context menu with
            // a dismiss callback built from the same state.
            1 -> {
                val modifier = captured1 as Modifier
                val mutableState = captured0 as MutableState<*>
                val content = captured2 as ComposableLambdaImpl
                val contextMenuProvider = captured3 as BasicTextContextMenuProvider
                val composer = firstParam as ComposerImpl
                val changed = secondParam as Int
                // shouldExecute decides from the two low bits of changed whether to run the body
                // or let the composer skip. Example: changed = 6 gives 6 and 3 = 2, so the first
                // argument is false and skipToGroupEnd may reuse the previous output.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Remembered without keys, so the positioning callback is created on first
                    // composition and reused afterwards, even if a different mutableState is
                    // captured later.
                    var onPositioned = composer.rememberedValue()
                    if (onPositioned === empty) {
                        onPositioned = `TooltipKt$$ExternalSyntheticLambda7`(mutableState, 7)
                        composer.updateRememberedValue(onPositioned)
                    }
                    // The positioning callback is appended to the captured modifier, so any size
                    // or padding the caller set still applies to the Box.
                    val positionedModifier = RulerKt.onGloballyPositioned(modifier, onPositioned as Function1<*, *>)
                    // A TopStart Box policy with propagateMinConstraints set passes the Box's
                    // minimum size down to its children.
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, positionedModifier)
                    val constructor = ComposeUiNode.Constructor
                    // Node emission calls startReusableNode, then createNode when the composer is
                    // inserting for the first time, or useNode to reuse the existing node. The
                    // Updater writes must run before the children are composed, and end(true)
                    // closes the node. Dropping or reordering end(true) would unbalance the
                    // composer's groups.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // Measure policy, resolved locals, key hash and modifier are written to the
                    // node in this order. init_impl writes the key hash only for a newly created
                    // node.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // Composed as the first child of the Box, with changed flags 0.
                    content.invoke(composer, 0)
                    var onDismiss = composer.rememberedValue()
                    if (onDismiss === empty) {
                        onDismiss = `TooltipKt$$ExternalSyntheticLambda0`(mutableState, 9)
                        composer.updateRememberedValue(onDismiss)
                    }
                    // Emitted after content inside the same Box. Later Box children are drawn
                    // above earlier ones, so the menu sits over the content.
                    contextMenuProvider.ContextMenu(onDismiss as Function0<*>, composer, 6)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Builds the outlined text field container. It is a Box with layout id "Container"
            // whose drawWithContent step receives a reader of mutableState's value, the padding
            // and the minimized label alignment. The branch then composes content inside that Box.
            2 -> {
                val mutableState = captured0 as MutableState<*>
                val labelPosition = captured1 as TextFieldLabelPosition.Attached
                val paddingValues = captured2 as PaddingValues
                val content = captured3 as Function2<Any?, Any?, Any?>
                val composer = firstParam as ComposerImpl
                val changed = secondParam as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val container = RulerKt.layoutId(companion, "Container")
                    // Wraps a reference to mutableState's value getter, so the value is read
                    // whenever the draw lambda calls it rather than once during this composition.
                    val labelValue = `TextFieldImplKt$CommonDecorationBox$3$borderContainerWithId$1$1`(
                        mutableState,
                        MutableState::class.java,
                        "value",
                        "getValue()Ljava/lang/Object;",
                        0,
                    )
                    // The label alignment is derived from the attached label position and handed
                    // to the draw step together with the padding.
                    val minimizedAlignment = TextFieldImplKt.getMinimizedAlignment(labelPosition)
                    val innerPadding = OutlinedTextFieldKt.OutlinedTextFieldInnerPadding
                    val drawWithContent = ClipKt.drawWithContent(
                        container,
                        `LifecycleEffectKt$$ExternalSyntheticLambda1`(labelValue, paddingValues, minimizedAlignment, 13),
                    )
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, drawWithContent)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // Unlike the other branches, this one writes the key hash by hand. It writes
                    // only when the composer is inserting or when the remembered value differs
                    // from keyHash, so an unchanged hash is not rewritten.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `NavDeepLink$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    content.invoke(composer, 0)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Lays out the trial samples in a Column with padding 16 and spacing 10. A semi-bold
            // title from quamemex_trial_samples_title, in the palette's onBackground color and
            // titleSmall style, comes first, followed by one TrialSampleRow per sample string.
            3 -> {
                val samples = captured0 as List<*>
                val onSampleSelected = captured1 as Function1<*, *>
                val firstSampleCallback = captured2 as Function1<*, *>
                val onFirstSamplePositioned = captured3 as Function1<*, *>
                val composer = firstParam as ComposerImpl
                val changed = secondParam as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The padding of 16 applies on all four sides of the column.
                    val padded = OffsetKt.padding_3ABfNKs(companion, 16f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(10f),
                        Alignment.Start,
                        composer,
                        6,
                    )
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, padded)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    val title = SizeKt.stringResource(R.string.quamemex_trial_samples_title, composer)
                    val titleSmall = (composer.consume(TypographyKt.LocalTypography) as Typography).titleSmall
                    val weight = FontWeight.SemiBold
                    TextKt.Text_Nvy7gAk(
                        title, null,
                        (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground,
                        0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, titleSmall, composer, 1572864,
                        0, 131002,
                    )
                    // This replace group wraps the whole loop so the number of rows can change
                    // between compositions. The end(false) after the loop closes it before
                    // end(true) closes the Column.
                    composer.startReplaceGroup(-1875011082)
                    samples.forEachIndexed { index, item ->
                        val sample = item as String
                        // The click callback is rebuilt whenever onSampleSelected or the sample
                        // text changes, so each row's callback passes its own sample. With three
                        // samples, three remembered callbacks occupy consecutive slots.
                        val invalid = composer.changed(onSampleSelected) or composer.changed(sample)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = `AnimatedImageDecoder$$ExternalSyntheticLambda5`(4, onSampleSelected, sample)
                            composer.updateRememberedValue(onClick)
                        }
                        val clickAction = onClick as Function0<*>
                        val sampleCallback: Function1<*, *>
                        // Only the first row, at index 0, receives firstSampleCallback. Later rows
                        // share the pattern of a callback created once and reused. Each arm opens
                        // its own replace group, so the slot layout can differ by arm without
                        // mismatching.
                        if (index == 0) {
                            composer.startReplaceGroup(37238515)
                            composer.end(false)
                            sampleCallback = firstSampleCallback
                        } else {
                            composer.startReplaceGroup(1154426300)
                            var fallbackCallback = composer.rememberedValue()
                            if (fallbackCallback === empty) {
                                fallbackCallback = `AsyncImagePainter$$ExternalSyntheticLambda0`(1)
                                composer.updateRememberedValue(fallbackCallback)
                            }
                            sampleCallback = fallbackCallback as Function1<*, *>
                            composer.end(false)
                        }
                        val rowModifier: Modifier
                        // Index 0 also gets an onGloballyPositioned modifier built from
                        // onFirstSamplePositioned, which is rebuilt when that callback changes.
                        // Other rows use the bare Modifier. Example: samples [a, b] give row a the
                        // positioning modifier and row b none.
                        if (index == 0) {
                            composer.startReplaceGroup(1154492330)
                            val callbackChanged = composer.changed(onFirstSamplePositioned)
                            var onPositioned = composer.rememberedValue()
                            if (callbackChanged || onPositioned === empty) {
                                onPositioned = `SnapshotKt$$ExternalSyntheticLambda3`(onFirstSamplePositioned, 5)
                                composer.updateRememberedValue(onPositioned)
                            }
                            rowModifier = RulerKt.onGloballyPositioned(companion, onPositioned as Function1<*, *>)
                            composer.end(false)
                        } else {
                            composer.startReplaceGroup(1154623026)
                            composer.end(false)
                            rowModifier = companion
                        }
                        // Each row gets its sample, its click action, the callback chosen above
                        // and the row modifier, with changed flags 0.
                        KeyboardTrialScreenKt.TrialSampleRow(sample, clickAction, sampleCallback, rowModifier, composer, 0)
                    }
                    composer.end(false)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Re-enters TrialSampleRow with the captured sample, click action, callback and
            // modifier. secondParam is not read.
            4 -> {
                val sample = captured0 as String
                val onClick = captured2 as Function0<*>
                val callback = captured3 as Function1<*, *>
                val modifier = captured1 as Modifier
                val composer = firstParam as ComposerImpl
                KeyboardTrialScreenKt.TrialSampleRow(
                    sample, onClick, callback, modifier, composer,
                    Updater.updateChangedFlags(1),
                )
                return unit
            }
            // Re-enters ProductShellKt.CompactActiveExpression with the captured icon, title,
            // subtitle and modifier. secondParam is not read.
            5 -> {
                val icon = captured0 as ImageVector
                val title = captured2 as String
                val subtitle = captured3 as String
                val modifier = captured1 as Modifier
                val composer = firstParam as ComposerImpl
                ProductShellKt.CompactActiveExpression(
                    icon, title, subtitle, modifier, composer,
                    Updater.updateChangedFlags(1),
                )
                return unit
            }
            // Builds the home expression content. A padded full-size Column holds a title row with
            // the title text, the adjust label and a chevron, then a translucent white divider,
            // then a row split into a reply side and a tone side by a vertical divider. Each side
            // animates with AnimatedContent when replyPersonality or rewriteTone changes, using a
            // transition built from motionPolicy.
            6 -> {
                val replyPersonality = captured0 as ReplyPersonality
                val motionPolicy = captured1 as QuameMexMotionPolicy
                val rewriteTone = captured2 as RewriteTone
                val label = captured3 as String
                val composer = firstParam as ComposerImpl
                val changed = secondParam as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modifierCompanion: Modifier.Companion = Modifier
                    // The Column fills all the space it is given, and that space is then inset by
                    // the padding below.
                    val filled = androidx.compose.foundation.layout.SizeKt.fillMaxSize(modifierCompanion, 1.0f)
                    // Used twice: as the Column's horizontal padding, alongside a vertical padding
                    // of 24, and as the start padding of the tone side.
                    val horizontalPadding = 30f
                    val padded = OffsetKt.padding_VpY3zN4(filled, horizontalPadding, 24f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, padded)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(composer, localMap, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    Updater.init_impl(composer, keyHash, setCompositeKeyHash)
                    val deactivatedAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composer, deactivatedAssertion)
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, materialized, setModifier)
                    val centerVertically = Alignment.CenterVertically
                    val startArrangement = Arrangement.Start
                    // The title row nests a second node inside the Column. It must be closed by
                    // its own end(true) before the divider is emitted as a Column child.
                    val titleRowPolicy = RowKt.rowMeasurePolicy(startArrangement, centerVertically, composer, 48)
                    val titleKeyHash = composer.compositeKeyHashCode.hashCode()
                    val titleLocalMap = composer.currentCompositionLocalScope()
                    val titleModifier = ZIndexModifierKt.materializeModifier(composer, modifierCompanion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, titleRowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, titleLocalMap, setLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(titleKeyHash, composer, setCompositeKeyHash, composer, deactivatedAssertion)
                    Updater.set_impl(composer, titleModifier, setModifier)
                    // The title string and the onBackground color are read from the composition on
                    // each run, so a locale or palette change shows up on recomposition.
                    val title = SizeKt.stringResource(R.string.quamemex_home_expression_title, composer)
                    val onBackground = (composer.consume(QuameMexThemeKt.LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground
                    val titleFontSize = CloseableKt.getSp(24)
                    val titleLineHeight = CloseableKt.getSp(29)
                    val weight = FontWeight.Black
                    val rowScope = RowScopeInstance
                    // The title takes weight 1 in the row, pushing the adjust label and the
                    // chevron to the end. It is drawn at size 24 with line height 29 in
                    // FontWeight.Black.
                    TextKt.Text_Nvy7gAk(
                        title, rowScope.weight(1.0f, modifierCompanion, true), onBackground, titleFontSize, null, weight,
                        null, 0L, null, null, titleLineHeight, 0, false, 0, 0, null, composer, 1597440, 48, 260008,
                    )
                    // The adjust label uses size 15 in bold with an unspecified color, so it falls
                    // back to the surrounding text color.
                    val adjustLabel = SizeKt.stringResource(R.string.quamemex_home_adjust, composer)
                    val unspecified = Color.Unspecified
                    TextKt.Text_Nvy7gAk(
                        adjustLabel, null, unspecified, CloseableKt.getSp(15), null, FontWeight.Bold, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, composer, 1597824, 0, 262058,
                    )
                    // The chevron is sized 22 and tinted with Color.Unspecified like the label.
                    IconKt.Icon_ww6aTOc_2(
                        KClasses.getChevronRight(), null,
                        androidx.compose.foundation.layout.SizeKt.size_3ABfNKs(modifierCompanion, 22f), unspecified, composer, 3504,
                        0,
                    )
                    composer.end(true)
                    // The divider gets 17 of padding above and 18 below, and is drawn in white at
                    // 70 percent alpha.
                    val dividerModifier = OffsetKt.`padding_qDBjuR0$default`(modifierCompanion, 0.0f, 17f, 0.0f, 18f, 5)
                    val white = Color.White
                    CardKt.HorizontalDivider_9IZ8Weo(
                        dividerModifier, 0.0f, Color.`copy_wmQWz5c$default`(0.7f, white), composer,
                        390, 2,
                    )
                    val fullWidth = androidx.compose.foundation.layout.SizeKt.fillMaxWidth(modifierCompanion, 1.0f)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // The recommendation row fills the width and takes weight 1 in the Column, so
                    // it gets the height left after the title row and the divider.
                    val weighted = `IntIntPair$$ExternalSyntheticOutline0`.m(1.0f, fullWidth, true)
                    val recommendationPolicy = RowKt.rowMeasurePolicy(startArrangement, Alignment.Top, composer, 0)
                    val recommendationKeyHash = composer.compositeKeyHashCode.hashCode()
                    val recommendationLocalMap = composer.currentCompositionLocalScope()
                    val recommendationModifier = ZIndexModifierKt.materializeModifier(composer, weighted)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, recommendationPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, recommendationLocalMap, setLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(recommendationKeyHash, composer, setCompositeKeyHash, composer, deactivatedAssertion)
                    Updater.set_impl(composer, recommendationModifier, setModifier)
                    val replyModifier = rowScope.weight(1.0f, modifierCompanion, true)
                    // The reply transition is rebuilt when motionPolicy changes, while the content
                    // key function is remembered once without keys. Both go to AnimatedContent,
                    // which targets replyPersonality, so switching personality runs the transition
                    // under the label homeRecommendationReply.
                    val replyPolicyChanged = composer.changed(motionPolicy)
                    var replyTransition = composer.rememberedValue()
                    if (replyPolicyChanged || replyTransition === empty) {
                        replyTransition = `ProductShellKt$$ExternalSyntheticLambda21`(1, motionPolicy)
                        composer.updateRememberedValue(replyTransition)
                    }
                    val replyTransitionSpec = replyTransition as Function1<*, *>
                    var replyContentKey = composer.rememberedValue()
                    if (replyContentKey === empty) {
                        replyContentKey = `AsyncImagePainter$$ExternalSyntheticLambda0`(13)
                        composer.updateRememberedValue(replyContentKey)
                    }
                    AnimatedContentKt.AnimatedContent(
                        replyPersonality, replyModifier, replyTransitionSpec, null,
                        "homeRecommendationReply", replyContentKey as Function1<*, *>,
                        Thread_jvmKt.rememberComposableLambda(
                            -551534394,
                            `ProductShellKt$$ExternalSyntheticLambda221`(0, label), composer,
                        ), composer, 1794056, 8,
                    )
                    // The vertical divider fills the row's height with vertical padding 1 and is
                    // drawn in white at 72 percent alpha, separating the two sides.
                    CardKt.VerticalDivider_9IZ8Weo(
                        OffsetKt.`padding_VpY3zN4$default`(
                            androidx.compose.foundation.layout.SizeKt.fillMaxHeight(modifierCompanion, 1.0f), 0.0f, 1f, 1,
                        ), 0.0f, Color.`copy_wmQWz5c$default`(0.72f, white), composer, 390, 2,
                    )
                    // The tone side mirrors the reply side. It has weight 1, start padding
                    // horizontalPadding, its own transition from motionPolicy and its own
                    // remembered content key. Both sides receive label through their content
                    // lambdas.
                    val toneModifier = OffsetKt.`padding_qDBjuR0$default`(
                        rowScope.weight(1.0f, modifierCompanion, true),
                        horizontalPadding, 0.0f, 0.0f, 0.0f, 14,
                    )
                    val tonePolicyChanged = composer.changed(motionPolicy)
                    var toneTransition = composer.rememberedValue()
                    if (tonePolicyChanged || toneTransition === empty) {
                        toneTransition = `ProductShellKt$$ExternalSyntheticLambda21`(2, motionPolicy)
                        composer.updateRememberedValue(toneTransition)
                    }
                    val toneTransitionSpec = toneTransition as Function1<*, *>
                    var toneContentKey = composer.rememberedValue()
                    if (toneContentKey === empty) {
                        toneContentKey = `AsyncImagePainter$$ExternalSyntheticLambda0`(14)
                        composer.updateRememberedValue(toneContentKey)
                    }
                    AnimatedContentKt.AnimatedContent(
                        rewriteTone, toneModifier, toneTransitionSpec, null, "homeRecommendationTone",
                        toneContentKey as Function1<*, *>,
                        Thread_jvmKt.rememberComposableLambda(
                            1027473139,
                            `ProductShellKt$$ExternalSyntheticLambda221`(1, label), composer,
                        ), composer, 1794056, 8,
                    )
                    // The first end(true) closes the recommendation row and the second closes the
                    // outer Column. They must stay in this order.
                    composer.end(true)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Re-enters ProductShellKt.MiniKeyboardToolbarIcon with the captured icon, palette,
            // style and modifier.
            7 -> {
                val icon = captured0 as ImageVector
                val palette = captured2 as MojikeyImeSemanticPalette
                val style = captured3 as MiniKeyboardPreviewStyle
                val modifier = captured1 as Modifier
                val composer = firstParam as ComposerImpl
                ProductShellKt.MiniKeyboardToolbarIcon(
                    icon, palette, style, modifier, composer,
                    Updater.updateChangedFlags(1),
                )
                return unit
            }
            // Re-enters ProductShellKt.MiniKeyboardToolbarLabel with the captured text, palette,
            // style and modifier.
            8 -> {
                val text = captured0 as String
                val palette = captured2 as MojikeyImeSemanticPalette
                val style = captured3 as MiniKeyboardPreviewStyle
                val modifier = captured1 as Modifier
                val composer = firstParam as ComposerImpl
                ProductShellKt.MiniKeyboardToolbarLabel(
                    text, palette, style, modifier, composer,
                    Updater.updateChangedFlags(1),
                )
                return unit
            }
            // Hosts a full-width BoxWithConstraints whose content is a remembered composable
            // lambda. That lambda captures the skin, the state, the coroutine scope and the image
            // loader builder, and this branch passes those values only into it.
            9 -> {
                val keyboardAiControlSkin = captured0 as KeyboardAiControlSkin
                val mutableState = captured1 as MutableState<*>
                val coroutineScope = captured2 as CoroutineScope
                val builder = captured3 as ImageLoader.Builder
                val composer = firstParam as ComposerImpl
                val changed = secondParam as Int
                // result is still false at this point, so this skip test is the same as changed
                // and 3 != 2 in the other branches.
                if (composer.shouldExecute(if ((changed and 3) != 2) true else result, changed and 1)) {
                    OffsetKt.BoxWithConstraints(
                        androidx.compose.foundation.layout.SizeKt.fillMaxWidth(companion, 1.0f), null,
                        Thread_jvmKt.rememberComposableLambda(
                            1056073563,
                            `ProductShellKt$$ExternalSyntheticLambda120`(keyboardAiControlSkin, mutableState, coroutineScope, builder, 0),
                            composer,
                        ),
                        composer, 3078,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Builds a Column with a divider, a weighted LazyColumn carrying the florisScrollbar
            // modifier, and a closing divider. The list fills the space between the two dividers.
            10 -> {
                val state = captured0 as State<*>
                val subtypeEditorState = captured1 as SubtypeEditorState
                val mutableState = captured2 as MutableState<*>
                val extraState = captured3 as State<*>
                val composer = firstParam as ComposerImpl
                val changed = secondParam as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, 0L, composer, 0, 7)
                    // The same remembered list state drives both the scrollbar modifier and the
                    // LazyColumn, so both follow one scroll position, and that position survives
                    // recomposition.
                    val lazyListState = LazyListStateKt.rememberLazyListState(composer)
                    val scrollbarModifier = ScrollableModifiersKt.`florisScrollbar_qhTmNto$default`(companion, lazyListState)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    val weighted = `IntIntPair$$ExternalSyntheticOutline0`.m(1.0f, scrollbarModifier, true)
                    // The list content lambda is rebuilt when any of the four captured objects
                    // changes. Using or instead of || keeps every changed call executing, so each
                    // key's slot is updated on every run.
                    val invalid = composer.changed(state) or composer.changed(subtypeEditorState) or
                        composer.changed(mutableState) or composer.changed(extraState)
                    var listContent = composer.rememberedValue()
                    if (invalid || listContent === empty) {
                        listContent = `NavControllerImpl$$ExternalSyntheticLambda3`(state, subtypeEditorState, mutableState, extraState, 11)
                        composer.updateRememberedValue(listContent)
                    }
                    // Gets the weighted scrollbar modifier, the shared list state and the
                    // remembered content, and leaves the other arguments at their defaults.
                    TypesJVMKt.LazyColumn(
                        weighted, lazyListState, null, null, null, null, false, null, listContent as Function1<*, *>,
                        composer, 0, 508,
                    )
                    // The closing divider is emitted after the list, inside the same Column,
                    // before end(true) closes it.
                    CardKt.HorizontalDivider_9IZ8Weo(null, 0.0f, 0L, composer, 0, 7)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Builds a FlowRow with spacing 8 between items. Its content lambda captures the item
            // list, the select callback, the attributes and the current selection string.
            11 -> {
                val items = captured0 as List<*>
                val onSelect = captured1 as Function1<*, *>
                val snyggAttributes = captured2 as SnyggAttributes
                val selection = captured3 as String
                val composer = firstParam as ComposerImpl
                val changed = secondParam as Int
                // As in branch 9, result is false here and only the low bits of changed decide the
                // skip.
                if (composer.shouldExecute(if ((changed and 3) != 2) true else result, changed and 1)) {
                    OffsetKt.FlowRow(
                        null, Arrangement.spacedBy_0680j_4(8f), null, null, 0, 0,
                        Thread_jvmKt.rememberComposableLambda(
                            1339576087,
                            `SnackbarHostKt$$ExternalSyntheticLambda1`(items, onSelect, snyggAttributes, selection, 9), composer,
                        ),
                        composer, 1572912, 61,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // This branch is not a composable. firstParam is the property key and secondParam the
            // new SnyggValue. The value is stored only when editorRef points to an editor with a
            // properties map and the add guard passes. On a store the workspace version is bumped,
            // dialogState is cleared and true is returned; otherwise nothing changes and false is
            // returned.
            12 -> {
                val editorRef = captured0 as Ref.ObjectRef<*>
                val propertyInfo = captured1 as PropertyInfo
                val extEditorWorkspace = captured2 as CacheManager.ExtEditorWorkspace
                val dialogState = captured3 as MutableState<Any?>
                val key = firstParam as String
                val value = secondParam as SnyggValue
                // A null element, or an element whose properties map is null, skips the store, and
                // the branch returns false.
                val editor = editorRef.element as SnyggSinglePropertySetEditor?
                if (editor != null) {
                    // Example: with propertyInfo equal to SnyggEmptyPropertyInfoForAdding and the
                    // key already present, the condition fails and false is returned. With any
                    // other propertyInfo, an existing key is overwritten.
                    val properties = editor.properties
                    // An empty "add" dialog must not overwrite an already existing property.
                    if (properties != null && (propertyInfo != EditPropertyDialogKt.SnyggEmptyPropertyInfoForAdding ||
                            !properties.containsKey(key))
                    ) {
                        // Requires the workspace to hold a non-null editor. A null editor here
                        // throws NullPointerException before the put runs.
                        extEditorWorkspace.editor!!
                        properties.put(key, value)
                        // The version rises by one per stored property. Example: version 4 becomes
                        // 5 after one successful call.
                        extEditorWorkspace.version = extEditorWorkspace.version + 1
                        // dialogState is cleared only on success, so it keeps its value when the
                        // store is refused.
                        dialogState.value = null
                        result = true
                    }
                }
                return result
            }
            // Re-enters ThemeEditorScreenKt.ComponentMetaEditorDialog with the captured workspace,
            // component editor and the two actions.
            13 -> {
                val extEditorWorkspace = captured0 as CacheManager.ExtEditorWorkspace
                val componentEditor = captured1 as ThemeExtensionComponentEditor
                val firstAction = captured2 as Function0<*>
                val secondAction = captured3 as Function0<*>
                val composer = firstParam as ComposerImpl
                ThemeEditorScreenKt.ComponentMetaEditorDialog(
                    extEditorWorkspace, componentEditor, firstAction, secondAction, composer,
                    Updater.updateChangedFlags(1),
                )
                return unit
            }
            // Shows a path text field for a stylesheet. It displays the current path text, a hint
            // derived from the name when the path is empty, and a validation message underneath.
            14 -> {
                val pathState = captured0 as MutableState<*>
                val validationResult = captured1 as ValidationResult
                val nameState: State<*> = captured2 as MutableState<*>
                val showValidationState: State<*> = captured3 as MutableState<*>
                val composer = firstParam as ComposerImpl
                val changed = secondParam as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val path = pathState.value as String
                    val keyboardOptions = KeyboardOptions(2, 0, 123)
                    // The hint is computed only for an empty path, from the trimmed name. Example:
                    // name "  Night " gives stylesheets/Night.json, and a blank name gives
                    // stylesheets/.json.
                    if ((pathState.value as String).length == 0) {
                        val name = (nameState.value as String).trim()
                        hint = "stylesheets/$name.json"
                    }
                    // The value-change callback is rebuilt when pathState changes identity and is
                    // reused otherwise.
                    val stateChanged = composer.changed(pathState)
                    var onValueChange = composer.rememberedValue()
                    if (stateChanged || onValueChange === empty) {
                        onValueChange = `JetPrefColorPickerKt$$ExternalSyntheticLambda2`(pathState, 1)
                        composer.updateRememberedValue(onValueChange)
                    }
                    JetPrefDropdownKt.JetPrefTextField(
                        path, onValueChange as Function1<*, *>, null, false, false, null, null, hint,
                        null, false, null, keyboardOptions, null, true, 0, 0, null, null, composer, 0, 817889280, 0,
                        16121596,
                    )
                    // Validation receives the current showValidationState value and the captured
                    // validationResult as is. This branch does not recompute the result from the
                    // path.
                    ValidationKt.Validation(showValidationState.value as Boolean, validationResult, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Re-enters ClipboardInputLayoutKt.PopupAction with the captured icon, text, modifier
            // and click action.
            15 -> {
                val icon = captured0 as ImageVector
                val text = captured2 as String
                val modifier = captured1 as Modifier
                val onClick = captured3 as Function0<*>
                val composer = firstParam as ComposerImpl
                ClipboardInputLayoutKt.PopupAction(
                    icon, text, modifier, onClick, composer,
                    Updater.updateChangedFlags(1),
                )
                return unit
            }
            // Emits one Tab per entry of EmojiCategoryValues, in that order, skipping
            // RECENTLY_USED while showRecentlyUsed is false. The tab equal to emojiCategory is
            // shown as selected.
            16 -> {
                val emojiCategory = captured0 as EmojiCategory
                val inputFeedbackController = captured1 as InputFeedbackController
                val onCategorySelected = captured2 as Function1<*, *>
                val showRecentlyUsed: State<*> = captured3 as MutableState<*>
                val composer = firstParam as ComposerImpl
                val changed = secondParam as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val categories = EmojiPaletteViewKt.EmojiCategoryValues
                    for (category in categories) {
                        // Each iteration opens its own replace group and closes it on both paths,
                        // including the skip, so a hidden category still leaves the groups
                        // balanced.
                        composer.startReplaceGroup(671665127)
                        // showRecentlyUsed is read on every run, so flipping it adds or removes
                        // the recently-used tab on the next recomposition.
                        if (category == EmojiCategory.RECENTLY_USED && !(showRecentlyUsed.value as Boolean)) {
                            composer.end(false)
                            continue
                        }
                        val selected = emojiCategory == category
                        // The click callback is keyed on the feedback controller instance, the
                        // select callback and the category ordinal. The ordinal keeps one tab's
                        // callback from being reused for another category.
                        val invalid = composer.changedInstance(inputFeedbackController) or
                            composer.changed(onCategorySelected) or composer.changed(category.ordinal)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = `ComposerImpl$$ExternalSyntheticLambda0`(inputFeedbackController, onCategorySelected, category, 22)
                            composer.updateRememberedValue(onClick)
                        }
                        // Each tab's content lambda captures both the current category and the
                        // selected one.
                        TabKt.Tab_wqdebIU(
                            selected, onClick as Function0<*>, null, false,
                            Thread_jvmKt.rememberComposableLambda(
                                1678738927,
                                `SnyggUiKt$$ExternalSyntheticLambda12`(21, emojiCategory, category), composer,
                            ), 0L, 0L,
                            composer, 196608,
                        )
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Re-enters CandidatesRowKt.RimeCompactCandidateStrip with the captured candidate
            // list, display mode, metrics and modifier.
            17 -> {
                val candidates = captured0 as List<*>
                val displayMode = captured2 as CandidatesDisplayMode
                val metrics = captured3 as RimeCandidateRowMetrics
                val modifier = captured1 as Modifier
                val composer = firstParam as ComposerImpl
                CandidatesRowKt.RimeCompactCandidateStrip(
                    candidates, displayMode, metrics, modifier, composer,
                    Updater.updateChangedFlags(1),
                )
                return unit
            }
            // Re-enters ValidationKt.FlorisUnsavedChangesDialog with the captured modifier and
            // three actions, in the order the 18 constructor stored them.
            18 -> {
                val modifier = captured1 as Modifier
                val firstAction = captured0 as Function0<*>
                val secondAction = captured2 as Function0<*>
                val thirdAction = captured3 as Function0<*>
                val composer = firstParam as ComposerImpl
                ValidationKt.FlorisUnsavedChangesDialog(
                    modifier, firstAction, secondAction, thirdAction, composer,
                    Updater.updateChangedFlags(3073),
                )
                return unit
            }
            // Re-enters DialogPrefStringsKt.ProvideDefaultDialogPrefStrings with the three
            // captured strings and the content lambda.
            19 -> {
                val firstString = captured0 as String
                val secondString = captured1 as String
                val thirdString = captured2 as String
                val content = captured3 as ComposableLambdaImpl
                val composer = firstParam as ComposerImpl
                DialogPrefStringsKt.ProvideDefaultDialogPrefStrings(
                    firstString, secondString, thirdString, content, composer,
                    Updater.updateChangedFlags(3073),
                )
                return unit
            }
            // Re-enters StateKt.FlorisAppBar with the captured title, navigation icon lambda,
            // actions lambda and pinned scroll behavior.
            20 -> {
                val title = captured0 as String
                val navigationIcon = captured1 as Function2<*, *, *>
                val actions = captured2 as Function3<*, *, *, *>
                val scrollBehavior = captured3 as PinnedScrollBehavior
                val composer = firstParam as ComposerImpl
                StateKt.FlorisAppBar(title, navigationIcon, actions, scrollBehavior, composer, Updater.updateChangedFlags(1))
                return unit
            }
            else -> {
                val iconName = captured0 as String
                val attributes = captured2 as Map<*, *>
                val modifier = captured1 as Modifier
                val painter = captured3 as Painter
                val composer = firstParam as ComposerImpl
                // Fallback for every selector outside 0 through 20. It re-enters SnyggIcon with
                // the captured name, attribute map, modifier and painter.
                Cookie.Companion.SnyggIcon(iconName, attributes, modifier, painter, composer, Updater.updateChangedFlags(32775))
                return unit
            }
        }
    }

    /**
     * Fixes the selector to 1. The slots match what branch 1 reads: modifier in f$1, state in f$0,
     * content in f$2 and the context menu provider in f$3.
     */
    constructor(
        modifier: Modifier,
        state: MutableState<*>,
        content: ComposableLambdaImpl,
        contextMenuProvider: BasicTextContextMenuProvider,
    ) {
        `$r8$classId` = 1
        `f$1` = modifier
        `f$0` = state
        `f$2` = content
        `f$3` = contextMenuProvider
    }

    /**
     * Takes the selector as an argument. first goes to f$0, second to f$2, modifier to f$1 and
     * third to f$3, which is the arrangement that branches 4, 5, 7, 8, 15, 17 and the fallback
     * read.
     */
    constructor(first: Any?, second: Any?, modifier: Modifier, third: Any?, flags: Int, classId: Int) {
        `$r8$classId` = classId
        `f$0` = first
        `f$2` = second
        `f$1` = modifier
        `f$3` = third
    }

    /**
     * Same slot mapping as the constructor above; only the parameter order differs, with the
     * modifier passed fourth.
     */
    constructor(first: Any?, second: Any?, third: Any?, modifier: Modifier, flags: Int, classId: Int) {
        `$r8$classId` = classId
        `f$0` = first
        `f$2` = second
        `f$3` = third
        `f$1` = modifier
    }

    /**
     * Positional constructor: the four values go to f$0 through f$3 in order. This matches
     * branches that read their slots in order, such as 0, 2, 3, 6, 9, 10, 11 and 12.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, classId: Int) {
        `$r8$classId` = classId
        `f$0` = first
        `f$1` = second
        `f$2` = third
        `f$3` = fourth
    }

    /**
     * Same positional mapping as the constructor above, with an extra flags argument that does not
     * affect the stored slots.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, flags: Int, classId: Int) {
        `$r8$classId` = classId
        `f$0` = first
        `f$1` = second
        `f$2` = third
        `f$3` = fourth
    }
}
