/*
 * Draws two parts of the keyboard AI panel through one Function3 whose classId picks the body.
 * With classId 0 it fills a constraints-aware box with the opening panel: a title row, then a
 * weighted column holding a three-column action grid and a row of delete, clear and send-or-cancel
 * buttons. Those buttons are enabled or disabled from the state's generation flags. With classId 1
 * it wraps caller content in a clickable box styled from a Snygg property set. The four untyped
 * fields are cast back to the types that classId implies, so each constructor must match the
 * branch that reads its fields.
 */
package app.quamemex.keyboard.product.ui

import androidx.activity.compose.BackHandlerKt
import androidx.arch.core.executor.TaskExecutor
import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.`ScrollState$$ExternalSyntheticLambda3`
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.material3.ContentColorKt
import androidx.compose.material3.RippleKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.geometry.SizeKt as GeometrySizeKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.`NavDeepLink$$ExternalSyntheticOutline0`
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.mojikey.keyboard.R
import kotlin.io.CloseableKt
import kotlin.math.MathKt
import org.fennetec.lib.snygg.SnyggSinglePropertySet
import org.fennetec.lib.snygg.ui.SnyggUiKt
import org.fennetec.lib.snygg.value.SnyggStaticColorValue

/** Compose lambdas for KeyboardAiUi.kt */
class KeyboardAiUiLambda0 private constructor(
    val classId: Int,
    val colorsOrModifier: Any?,
    val controllerOrInteractionSource: Any?,
    val flag: Boolean,
    val stateOrOnClick: Any?,
    val labelOrContent: Any?,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the styled-button variant (classId 1): modifier, interaction source, enabled flag,
     * click callback and content land in the shared fields in that order.
     */
    constructor(
        modifier: Modifier,
        interactionSource: MutableInteractionSourceImpl,
        enabled: Boolean,
        onClick: Function0<*>,
        content: ComposableLambdaImpl,
    ) : this(1, modifier, interactionSource, enabled, onClick, content)

    /**
     * Builds the opening-panel variant (classId 0); the flag is passed before the state, so the
     * state ends up in stateOrOnClick and the mode string in labelOrContent.
     */
    constructor(
        colors: KeyboardAiControlColors,
        controller: KeyboardAiController,
        state: KeyboardAiState,
        flag: Boolean,
        mode: String,
    ) : this(0, colors, controller, flag, state, mode)

    /**
     * Called by Compose with the layout scope or property set, the composer and the changed-flags
     * integer; the result is always Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                // These casts fail with ClassCastException if the object was built through the
                // other constructor, since classId alone decides which branch reads the fields.
                val colors = colorsOrModifier as KeyboardAiControlColors
                val controller = controllerOrInteractionSource as KeyboardAiController
                val state = stateOrOnClick as KeyboardAiState
                val mode = labelOrContent as String
                val scope = p1 as BoxWithConstraintsScopeImpl
                val composer = p2 as ComposerImpl
                var changed = p3 as Int
                // When the low flag bits carry no information about the scope yet, the composer is
                // asked directly: 4 marks it changed, 2 marks it unchanged.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.changed(scope)) 4 else 2
                }
                // The body is skipped only when the masked flags equal 18 and the composer permits
                // skipping; otherwise every node below is emitted again.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // Grid metrics depend on both the maximum width and the maximum height of the
                    // incoming constraints, while the action-row metrics depend on width alone, so
                    // a height-only resize changes only the grid sizing.
                    val actionMetrics = KeyboardUiMetrics.replyActionMetricsFor(
                        scope.getMaxWidth_D9Ej5fM(),
                        scope.getMaxHeight_D9Ej5fM(),
                    )
                    val composerActionMetrics = KeyboardUiMetrics.composerActionMetricsFor(scope.getMaxWidth_D9Ej5fM())

                    // Outer column filling the panel
                    val panelModifier = SizeKt.fillMaxSize(companion, 1.0f)
                    // Children of the outer column are separated by the fixed panelGap and aligned
                    // to the start edge.
                    val panelArrangement = Arrangement.spacedBy_0680j_4(KeyboardUiMetrics.panelGap)
                    val start = Alignment.Companion.Start
                    val panelPolicy = ColumnKt.columnMeasurePolicy(panelArrangement, start, composer, 6)
                    // Each layout node below follows the same sequence: capture key hash,
                    // composition locals and materialized modifier, start the node, create it on
                    // first composition or reuse it afterwards, then write policy, locals, key
                    // hash and modifier into it; every startReusableNode needs a matching
                    // end(true) later.
                    val panelKeyHash = composer.compositeKeyHashCode.hashCode()
                    val panelLocals = composer.currentCompositionLocalScope()
                    val panelMaterialized = ZIndexModifierKt.materializeModifier(composer, panelModifier)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(composer, panelPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(composer, panelLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    Updater.init_impl(composer, panelKeyHash, setKeyHash)
                    val applyOnDeactivated = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composer, applyOnDeactivated)
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, panelMaterialized, setModifier)

                    // Title row
                    val headerModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Title and hint sit side by side, vertically centred, packed from the start
                    // edge.
                    val headerPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.Start,
                        Alignment.Companion.CenterVertically,
                        composer,
                        48,
                    )
                    val headerKeyHash = composer.compositeKeyHashCode.hashCode()
                    val headerLocals = composer.currentCompositionLocalScope()
                    val headerMaterialized = ZIndexModifierKt.materializeModifier(composer, headerModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, headerPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, headerLocals, setLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(headerKeyHash, composer, setKeyHash, composer, applyOnDeactivated)
                    Updater.set_impl(composer, headerMaterialized, setModifier)
                    // The title uses the colors' actionText at 17 sp in bold.
                    TextKt.Text_Nvy7gAk(
                        GeometrySizeKt.stringResource(R.string.quamemex_ime_opening_panel_title, composer),
                        null, colors.actionText, CloseableKt.getSp(17), null, FontWeight.Bold, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058,
                    )
                    // The same 6 dp value sets the spacer between title and hint and both grid
                    // spacings, independent of actionMetrics.gap, which only spaces the grid and
                    // the action row inside the weighted column.
                    val spacing = 6f
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, spacing))
                    TextKt.Text_Nvy7gAk(
                        GeometrySizeKt.stringResource(R.string.quamemex_ime_opening_hint, composer),
                        null, keyboardMuted, CloseableKt.getSp(10), null, null,
                        null, 0L, null, null, 0L, 2, false, 1, 0, null, composer, 24576, 24960, 241642,
                    )
                    // Closes the title row so that the following column becomes its sibling inside
                    // the outer column.
                    composer.end(true)

                    // Weighted column holding the action grid and the composer actions
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Weight 1 with fill makes this column take all the height left in the outer
                    // column after the title row and the panel gap.
                    val columnModifier = SizeKt.fillMaxWidth(LayoutWeightElement(1.0f, true), 1.0f)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(actionMetrics.gap),
                        start,
                        composer,
                        0,
                    )
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnMaterialized = ZIndexModifierKt.materializeModifier(composer, columnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, setKeyHash, composer, applyOnDeactivated)
                    Updater.set_impl(composer, columnMaterialized, setModifier)

                    // Three fixed columns mean items wrap into rows of three whatever the width;
                    // for example seven items give three rows with a single item in the last.
                    val columns = GridCells.Fixed(3)
                    val gridBaseModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    val gridModifier = `IntIntPair$$ExternalSyntheticOutline0`.m(1.0f, gridBaseModifier, true)
                    val horizontalSpacing = Arrangement.spacedBy_0680j_4(spacing)
                    val verticalSpacing = Arrangement.spacedBy_0680j_4(spacing)
                    // Non-short-circuit or makes every changed and changedInstance call run on
                    // every recomposition; each one records its argument in the slot table, and
                    // skipping one would shift the slots read after it.
                    val gridInputsChanged = composer.changedInstance(controller) or composer.changedInstance(state) or
                        composer.changed(actionMetrics) or composer.changed(colors)
                    val gridFlag = flag
                    val gridChanged = gridInputsChanged or composer.changed(gridFlag) or composer.changed(mode)
                    var gridContent = composer.rememberedValue()
                    val empty = Composer.Empty
                    // The grid's item lambda is rebuilt only on first composition or when one of
                    // its six inputs changes, so the grid receives the same instance while nothing
                    // relevant differs.
                    if (gridChanged || gridContent === empty) {
                        gridContent = KeyboardAiUiLambda38(controller, state, actionMetrics, colors, gridFlag, mode)
                        composer.updateRememberedValue(gridContent)
                    }
                    // The grid modifier is built from a weight of 1 with fill, the same pattern as
                    // the column, so the grid takes the height left after the action row.
                    TaskExecutor.LazyVerticalGrid(
                        columns, gridModifier, null, null, verticalSpacing, horizontalSpacing, null, false,
                        null, gridContent as Function1<*, *>, composer, 1769472, 924,
                    )

                    // Composer action row
                    val actionsModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Action buttons are spaced by contentGap from the width-based metrics and
                    // top-aligned; the lambda passed to SpacedAligned positions the group within
                    // any spare width.
                    val contentGap = composerActionMetrics.contentGap
                    val actionsPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(contentGap, true, `ScrollState$$ExternalSyntheticLambda3`(2)),
                        Alignment.Companion.Top,
                        composer,
                        0,
                    )
                    val actionsKeyHash = composer.compositeKeyHashCode.hashCode()
                    val actionsLocals = composer.currentCompositionLocalScope()
                    val actionsMaterialized = ZIndexModifierKt.materializeModifier(composer, actionsModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, actionsPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, actionsLocals, setLocals)
                    `IntIntPair$$ExternalSyntheticOutline0`.m(actionsKeyHash, composer, setKeyHash, composer, applyOnDeactivated)
                    Updater.set_impl(composer, actionsMaterialized, setModifier)

                    val backspace = MathKt.getBackspace()
                    val deleteLabel = GeometrySizeKt.stringResource(R.string.quamemex_ime_delete, composer)
                    val openingPanel = KeyboardAiPanel.OPENING
                    // Delete and clear are disabled while either the opening or the reply panel is
                    // generating; for example a reply being generated alone still disables both.
                    val generatingOpening = state.generatingFor(openingPanel)
                    val replyPanel = KeyboardAiPanel.REPLY
                    val deleteEnabled = !generatingOpening && !state.generatingFor(replyPanel)
                    // Each button's callback is remembered keyed only on the controller, so state
                    // changes do not allocate new callbacks; the integer given to
                    // KeyboardAiUiLambda39 (0 delete, 1 clear, 2 cancel, 3 send) is the only
                    // difference between them.
                    val deleteChanged = composer.changedInstance(controller)
                    var onDelete = composer.rememberedValue()
                    if (deleteChanged || onDelete === empty) {
                        onDelete = KeyboardAiUiLambda39(controller, 0)
                        composer.updateRememberedValue(onDelete)
                    }
                    OpeningActionButton(
                        backspace, deleteLabel, composerActionMetrics, deleteEnabled, false,
                        onDelete as Function0<*>, composer, 0, 16,
                    )

                    val deleteSweep = BackHandlerKt.getDeleteSweep()
                    val clearLabel = GeometrySizeKt.stringResource(R.string.quamemex_ime_clear, composer)
                    val clearEnabled = !state.generatingFor(openingPanel) && !state.generatingFor(replyPanel)
                    val clearChanged = composer.changedInstance(controller)
                    var onClear = composer.rememberedValue()
                    if (clearChanged || onClear === empty) {
                        onClear = KeyboardAiUiLambda39(controller, 1)
                        composer.updateRememberedValue(onClear)
                    }
                    OpeningActionButton(
                        deleteSweep, clearLabel, composerActionMetrics, clearEnabled, false,
                        onClear as Function0<*>, composer, 0, 16,
                    )

                    // While the opening panel generates, a cancel button takes the send button's
                    // place; the two branches use distinct replace-group keys so their remembered
                    // callbacks and nodes never share slots when the state flips.
                    if (state.generatingFor(openingPanel)) {
                        composer.startReplaceGroup(-683691626)
                        val cancelLabel = GeometrySizeKt.stringResource(R.string.quamemex_ai_cancel, composer)
                        val cancelChanged = composer.changedInstance(controller)
                        var onCancel = composer.rememberedValue()
                        if (cancelChanged || onCancel === empty) {
                            onCancel = KeyboardAiUiLambda39(controller, 2)
                            composer.updateRememberedValue(onCancel)
                        }
                        OpeningActionButton(
                            null, cancelLabel, composerActionMetrics, false, false,
                            onCancel as Function0<*>, composer, 6, 24,
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-683359616)
                        val send = GeometrySizeKt.getSend()
                        val sendLabel = GeometrySizeKt.stringResource(R.string.quamemex_ime_send, composer)
                        // In this branch the opening panel is known not to be generating, so send
                        // is enabled exactly when the reply panel is idle; opening idle with reply
                        // generating gives a disabled send.
                        val sendEnabled = !state.generatingFor(replyPanel)
                        val sendChanged = composer.changedInstance(controller)
                        var onSend = composer.rememberedValue()
                        if (sendChanged || onSend === empty) {
                            onSend = KeyboardAiUiLambda39(controller, 3)
                            composer.updateRememberedValue(onSend)
                        }
                        OpeningActionButton(
                            send, sendLabel, composerActionMetrics, sendEnabled, true,
                            onSend as Function0<*>, composer, 24576, 0,
                        )
                        composer.end(false)
                    }
                    // These three ends close, in order, the action row, the weighted column and
                    // the outer panel column.
                    composer.end(true)
                    composer.end(true)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // In the button variant p1 is the resolved Snygg property set and p2 the composer;
                // no changed flags are read here, so this body never skips.
                val modifier = colorsOrModifier as Modifier
                val interactionSource = controllerOrInteractionSource as MutableInteractionSourceImpl
                val onClick = stateOrOnClick as Function0<*>
                val content = labelOrContent as ComposableLambdaImpl
                val propertySet = p1 as SnyggSinglePropertySet
                val composer = p2 as ComposerImpl
                // Modifiers apply outermost first: margin, shadow, border and background come from
                // the property set, then the caller's modifier, then click handling, then padding.
                // Margin therefore stays outside both the painted background and the clickable
                // area, while padding lies inside the clickable area so taps on it still register.
                val styledModifier = SnyggUiKt.`snyggBackground_XO_JAsU$default`(
                    SnyggUiKt.`snyggBorder_qhTmNto$default`(
                        SnyggUiKt.`snyggShadow_ZarA7XQ$default`(
                            SnyggUiKt.snyggMargin(companion, propertySet),
                            propertySet,
                        ),
                        propertySet,
                    ),
                    propertySet,
                    true,
                    6,
                ).then(modifier)
                // A default ripple is used; enabled comes from flag, and Role.Button exposes the
                // box as a button to accessibility services.
                val indication = RippleKt.`ripple_H2RKhps$default`(0.0f, 7, 0L, false)
                val role = Role.Button
                val clickableModifier = SnyggUiKt.`snyggPadding$default`(
                    ImageKt.`combinedClickable_auXiCPI$default`(
                        styledModifier, interactionSource, indication, flag, role, null, onClick, 424,
                    ),
                    propertySet,
                )
                // Content is centred in a box that does not pass minimum constraints down to its
                // children.
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                val boxKeyHash = composer.compositeKeyHashCode.hashCode()
                val boxLocals = composer.currentCompositionLocalScope()
                val boxMaterialized = ZIndexModifierKt.materializeModifier(composer, clickableModifier)
                val constructor = ComposeUiNode.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, boxPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater.set_impl(composer, boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
                Updater.init_impl(composer, boxKeyHash, ComposeUiNode.SetCompositeKeyHash)
                Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                Updater.set_impl(composer, boxMaterialized, ComposeUiNode.SetModifier)
                // A static foreground colour from the property set is provided as
                // LocalContentColor so text and icons inside content pick it up; any other
                // foreground value leaves content with the surrounding content colour, and each
                // path has its own replace group.
                val foreground = propertySet.foreground
                if (foreground is SnyggStaticColorValue) {
                    composer.startReplaceGroup(617396579)
                    val localContentColor = ContentColorKt.LocalContentColor
                    Updater.CompositionLocalProvider(
                        `NavDeepLink$$ExternalSyntheticOutline0`.m(foreground.color, localContentColor),
                        content,
                        composer,
                        8,
                    )
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(617519122)
                    content.invoke(composer, 0)
                    composer.end(false)
                }
                // Closes the box node opened above.
                composer.end(true)
            }
        }
        return Unit
    }
}
