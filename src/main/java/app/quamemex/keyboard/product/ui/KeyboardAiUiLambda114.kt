/*
 * Supplies the body shown for each state of an animated content switch on the AI keyboard surface.
 * Each call emits a full-size box anchored top-start and fills it according to the ordinal of the
 * surface's kind: the supplied content lambda, the panel content, the opening panel or the
 * relationship picker page. Each branch sits in its own replace group with a distinct key, so a
 * change of kind discards the previous branch's slots instead of reusing them. On the normal path
 * the box node is closed by end(true) and Unit is returned, while the other exits return null.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import kotlin.io.`FilesKt$$ExternalSyntheticBUOutline0`
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

class KeyboardAiUiLambda114(
    val controller: KeyboardAiController,
    val state: KeyboardAiState,
    val content: ComposableLambdaImpl,
    val panelOffset: Float,
    val skin: KeyboardAiSurfaceSkin,
) : Function4<AnimatedContentScopeImpl, KeyboardSurface, ComposerImpl, Int, Unit?> {
    override fun invoke(
        animatedContentScope: AnimatedContentScopeImpl,
        surface: KeyboardSurface,
        composer: ComposerImpl,
        changed: Int,
    ): Unit? {
        val modifier = SizeKt.fillMaxSize(Modifier.Companion, 1f)
        val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
        val compositeKeyHashCode = composer.compositeKeyHashCode.hashCode()
        val currentCompositionLocalMap = composer.currentCompositionLocalScope()
        val materializeModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
        val factory = ComposeUiNode.Constructor
        // Opens the box node, creating it on first insertion and reusing it afterwards, and
        // applies its measure policy, locals, key hash and modifier before any branch emits
        // children.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        Updater.set_impl(composer, boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater.set_impl(composer, currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
        Updater.init_impl(composer, compositeKeyHashCode, ComposeUiNode.SetCompositeKeyHash)
        Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
        Updater.set_impl(composer, materializeModifier, ComposeUiNode.SetModifier)
        when (surface.kind.ordinal) {
            0 -> {
                composer.startReplaceGroup(-1269533970)
                // Kind 0 hands panelOffset, wrapped as a Dp, to the caller's content.
                content.invoke(Dp(panelOffset), composer, 0)
                composer.end(false)
            }
            1 -> {
                composer.startReplaceGroup(-1269525306)
                // Kind 1 requires a panel on the surface, and the panel content then gets a copy
                // of state built with that panel instead of the shared state.
                val panel = surface.panel
                if (panel == null) {
                    `_UtilJvmKt$$ExternalSyntheticLambda0`.m("Required value was null.")
                    return null
                }
                val panelState = state.copy(panel)
                val aiPanels = KeyboardAiController.AI_PANELS
                KeyboardAiUiKt.KeyboardAiPanelContent(controller, panelState, null, skin, composer, 72, 4)
                composer.end(false)
            }
            2 -> {
                composer.startReplaceGroup(-1269528477)
                val aiPanels = KeyboardAiController.AI_PANELS
                KeyboardAiUiKt.OpeningPanel(controller, state, skin, composer, 72)
                composer.end(false)
            }
            3 -> {
                composer.startReplaceGroup(-1269536960)
                val aiPanels = KeyboardAiController.AI_PANELS
                KeyboardAiUiKt.RelationshipPickerPage(controller, state, composer, 72)
                composer.end(false)
            }
            else -> {
                // An ordinal outside 0..3 closes its empty group and returns null instead of Unit.
                composer.startReplaceGroup(-1269538835)
                composer.end(false)
                `FilesKt$$ExternalSyntheticBUOutline0`.m()
                return null
            }
        }
        composer.end(true)
        return Unit
    }
}
