/*
 * Serves two unrelated composable slots from one class. Mode 0 stacks a fixed-height reply
 * preview, a weighted reply personality surface and a result area in a column sized from the box
 * constraints. Any other mode draws a full-width abuse report submit card followed by a spacer.
 * The stored fields are untyped and reinterpreted per mode: each secondary constructor fixes the
 * mode and which slot each argument lands in, and invoke casts them back in that same order.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.internal.throwIllegalArgumentException
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.`SliderDefaults$$ExternalSyntheticLambda0`
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.saveable.`RememberSaveableKt$$ExternalSyntheticLambda2`
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.quamemex.keyboard.product.abuse.AbuseReportSubmitResult
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import kotlinx.coroutines.CoroutineScope

/**
 * Composable content for two call sites, selected by [classId]: 0 lays out the reply panel
 * inside a BoxWithConstraints, 1 renders the submit card item of the abuse report list.
 */
@Suppress("UNCHECKED_CAST")
class KeyboardAiUiLambda45 private constructor(
    val classId: Int,
    val controllerOrScope: Any?,
    val stateOrSubmit: Any?,
    val textOrCategory: Any?,
    val callbackOrSubmitting: Any?,
    val secondCallbackOrResult: Any?,
    val colorsOrState: Any?,
    val useAppPalette: Boolean,
) : (Any?, Composer, Int) -> Unit {

    /**
     * Abuse report entry point with classId 1. Arguments are stored out of parameter order (scope,
     * submit, category, submitting, result, then the extra state) to match the casts in the
     * non-zero branch of invoke.
     */
    constructor(
        category: MutableState<AbuseReportCategoryOption?>,
        submitting: MutableState<Boolean>,
        result: MutableState<AbuseReportSubmitResult?>,
        extraState: MutableState<*>,
        submit: Function3<*, *, *, *>,
        scope: CoroutineScope,
        useAppPalette: Boolean,
    ) : this(1, scope, submit, category, submitting, result, extraState, useAppPalette)

    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        when (classId) {
            0 -> {
                val controller = controllerOrScope as KeyboardAiController
                val state = stateOrSubmit as KeyboardAiState
                val text = textOrCategory as String
                val callback = callbackOrSubmitting as Function1<*, *>
                val secondCallback = secondCallbackOrResult as Function1<*, *>
                val colors = colorsOrState as KeyboardAiControlColors
                val boxScope = scope as BoxWithConstraintsScope
                // Bits 1 and 2 of changed describe the box scope. When the caller left them at
                // zero, the scope is compared here, adding 4 if it changed and 2 if it is the
                // same.
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or if (composer.changed(boxScope)) 4 else 2
                }
                // The body is skipped only when the bits under mask 0x13 equal 18: scope
                // unchanged, bit 4 set and force bit clear. For example, changed 16 with an
                // unchanged scope gives dirty 18 and skips, while a changed scope gives 20, masked
                // to 16, and runs.
                if (composer.shouldExecute((dirty and 0x13) != 18, dirty and 1)) {
                    val panelInset = KeyboardUiMetrics.panelInset
                    // Button sizing follows the largest width and height the parent allows, so the
                    // panel adapts when the available keyboard area changes.
                    val metrics = KeyboardUiMetrics.replyActionMetricsFor(boxScope.maxWidth, boxScope.maxHeight)
                    val columnModifier = Modifier.fillMaxSize(1.0f)
                    val startArrangement = Arrangement.Start
                    val columnPolicy = columnMeasurePolicy(
                        Arrangement.spacedBy(KeyboardUiMetrics.panelGap),
                        Alignment.Start,
                        composer,
                        6,
                    )
                    val columnKeyHash = composer.compositeKeyHashCode.hashCode()
                    val columnLocals = composer.currentCompositionLocalMap
                    val columnMaterialized = composer.materializeModifier(columnModifier)
                    val constructor = ComposeUiNode.Constructor
                    // Opens the column layout node, which stays open until the last endNode of
                    // this branch. The preview box, the personality surface and the result area
                    // therefore become its children in that order. A node is created only while
                    // inserting and reused otherwise.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // Unlike set, init writes the key hash only when the node is new. The set
                    // calls update the measure policy, locals and modifier on every pass.
                    Updater<ComposeUiNode>(composer).init(columnKeyHash, setKeyHash)
                    val deactivatedAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
                    Updater<ComposeUiNode>(composer).reconcile(deactivatedAssertion)
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(columnMaterialized, setModifier)

                    val boxModifier = Modifier.fillMaxWidth(1.0f).height(KeyboardUiMetrics.replyPreviewHeight)
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val boxKeyHash = composer.compositeKeyHashCode.hashCode()
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxMaterialized = composer.materializeModifier(boxModifier)
                    // This nested box node is closed by the endNode right after the Surface, so
                    // the Surface is its only child and fills the fixed preview height.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                    Updater<ComposeUiNode>(composer).init(boxKeyHash, setKeyHash)
                    Updater<ComposeUiNode>(composer).reconcile(deactivatedAssertion)
                    Updater<ComposeUiNode>(composer).set(boxMaterialized, setModifier)
                    // Draws a rounded card: the raised keyboard color at 92 percent alpha, with a
                    // 1 dp border in the action border color at 85 percent alpha. Its inner
                    // content is remembered under a fixed key with the state and palette flag.
                    Surface(
                        Modifier.fillMaxSize(1.0f),
                        RoundedCornerShape(14.dp),
                        KeyboardRaised.copy(alpha = 0.92f),
                        Color.Unspecified,
                        0.dp,
                        0.dp,
                        BorderStroke(1.dp, colors.actionBorder.copy(alpha = 0.85f)),
                        rememberComposableLambda(
                            -1485587526,
                            true,
                            `SliderDefaults$$ExternalSyntheticLambda0`(state, useAppPalette, 4),
                            composer,
                            54,
                        ),
                        composer,
                        12582918,
                        56,
                    )
                    composer.endNode()

                    // The weight is the constant 1.0, so this check always passes.
                    if (!(1.0f > 0.0)) {
                        throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Weight 1 with fill true gives the personality surface the column height left
                    // after the preview box, the gaps and the result area are measured.
                    val surfaceModifier = LayoutWeightElement(1.0f, true).fillMaxWidth(1.0f)
                    val aiPanels = KeyboardAiController.AI_PANELS
                    // The controller and state are the ones captured at construction; text and
                    // both callbacks pass straight through.
                    ReplyPersonalitySurface(controller, state, metrics, surfaceModifier, text, callback, secondCallback, composer, 72)
                    ResultArea(state, QuameMexColors.`_lambda$_1718841855`, composer, 56)
                    composer.endNode()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Any classId other than 0 lands here, though only the abuse report constructor
                // builds one, with value 1.
                val coroutineScope = controllerOrScope as CoroutineScope
                val submit = stateOrSubmit as Function3<*, *, *, *>
                val category = textOrCategory as MutableState<AbuseReportCategoryOption?>
                val submitting = callbackOrSubmitting as MutableState<Boolean>
                val result = secondCallbackOrResult as MutableState<AbuseReportSubmitResult?>
                val extraState = colorsOrState as MutableState<*>
                // Mask 0x11 reads only the force bit and bit 4. The body is skipped when bit 4 is
                // set and the force bit is clear, as with changed 16, and runs for 0, 1 or 17.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The card is clickable only with a chosen category, no submission in flight
                    // and no successful result. After a Success it stays disabled even though a
                    // category is still set.
                    val enabled = category.value != null &&
                        !submitting.value &&
                        result.value !is AbuseReportSubmitResult.Success
                    val cardModifier = Modifier.fillMaxWidth(1.0f).height(54.dp)
                    val shape = RoundedCornerShape(18.dp)
                    val primary: Color
                    // The active color applies once a category is chosen and nothing is
                    // submitting. It comes from the app palette when useAppPalette is set,
                    // otherwise from a fixed color. All other cases use the palette's
                    // onSurfaceVariant at 35 percent alpha.
                    if (category.value != null && !submitting.value) {
                        // Each branch opens its own replace group with a distinct key, and the
                        // fixed-color branch still opens an empty one, so switching branches
                        // across recompositions keeps slots aligned.
                        composer.startReplaceGroup(-671713604)
                        if (useAppPalette) {
                            composer.startReplaceGroup(-671712790)
                            primary = (composer.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).primary
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(-671712240)
                            composer.endReplaceGroup()
                            primary = Color(4282622567L)
                        }
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-671710126)
                        primary = (composer.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).onSurfaceVariant.copy(alpha = 0.35f)
                        composer.endReplaceGroup()
                    }
                    // Only the container color is supplied; the remaining color slots are left
                    // unspecified for the card defaults to fill.
                    val cardColors = CardDefaults.cardColors(
                        primary,
                        Color.Unspecified,
                        Color.Unspecified,
                        Color.Unspecified,
                        composer,
                        0,
                        14,
                    )
                    // The click handler is rebuilt only when the coroutine scope or submit
                    // instance changes, or when nothing is remembered yet. The captured state
                    // holders are not part of this check.
                    val invalid = composer.changedInstance(coroutineScope) or composer.changedInstance(submit)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick == Composer.Empty) {
                        val submitClick = `RememberSaveableKt$$ExternalSyntheticLambda2`(
                            coroutineScope,
                            category,
                            submitting,
                            submit,
                            extraState,
                            result,
                            1,
                        )
                        composer.updateRememberedValue(submitClick)
                        onClick = submitClick
                    }
                    // The card gets the remembered click, the computed enabled flag and colors,
                    // and a content lambda remembered under a fixed key that receives the
                    // submitting state.
                    Card(
                        onClick as () -> Unit,
                        cardModifier,
                        enabled,
                        shape,
                        cardColors,
                        null,
                        null,
                        rememberComposableLambda(-1775411734, true, SignInScreenLambda10(submitting, 1), composer, 54),
                        composer,
                        100663344,
                        224,
                    )
                    Spacer(Modifier.height(16.dp), composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }

    /**
     * Reply panel entry point with classId 0. Arguments land in the stored fields in parameter
     * order, matching the casts in the first branch of invoke.
     */
    constructor(
        controller: KeyboardAiController,
        state: KeyboardAiState,
        text: String,
        callback: Function1<*, *>,
        secondCallback: Function1<*, *>,
        colors: KeyboardAiControlColors,
        useAppPalette: Boolean,
    ) : this(0, controller, state, text, callback, secondCallback, colors, useAppPalette)
}
