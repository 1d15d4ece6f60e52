/*
 * Builds the body of the smartbar candidates row in two nesting variants. Variant 0 draws a
 * weighted, full-width SnyggRow whose content is a new instance of this class with variant 1.
 * Variant 1 fills the remaining height with a BoxWithConstraints built from the candidates and
 * display mode. When there are candidates and the toggle is not hidden, it then adds a fixed-width
 * box holding an icon button tied to isRowExpanded. The slot groups opened on each path must be
 * closed in matching order.
 */
package dev.garroren.fennetec.ime.smartbar

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.`AlertDialogKt$$ExternalSyntheticLambda13`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.navigation.compose.`NavHostKt$$ExternalSyntheticLambda6`
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate
import kotlin.text.RegexKt
import okhttp3.internal.http.HttpMethod

class CandidatesRowContentLambda(
    val candidates: List<SuggestionCandidate>,
    val hideToggleButton: Boolean,
    val requestedMode: CandidatesDisplayMode,
    val isRowExpanded: State<*>,
    val variant: Int,
) : Function3<RowScope, ComposerImpl, Int, Unit> {

    override fun invoke(scope: RowScope, composer: ComposerImpl, changed: Int) {
        var flags = changed
        // The low bits hold the scope parameter's change state; 0 means unknown, so the composer
        // is asked and the flags get 4 (changed) or 2 (unchanged).
        if ((flags and 6) == 0) {
            flags = flags or (if (composer.changed(scope)) 4 else 2)
        }
        when (variant) {
            0 -> {
                // With mask 0x13 the body may be skipped only when the result is 18, that is scope
                // unchanged plus bit 16, and bit 0 does not force a run. For example, flags 18 can
                // skip while flags 20 always runs.
                if (composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
                    // The fixed key 503230209 lets rememberComposableLambda find the same lambda
                    // slot on each recomposition; the inner instance uses variant 1, so the row
                    // content comes from the else branch below.
                    RegexKt.SnyggRow(
                        "smartbar-candidates-row", null, null,
                        SizeKt.fillMaxWidth(scope.weight(Modifier, 1.0f, true), 1.0f), null, null,
                        Alignment.CenterVertically,
                        Thread_jvmKt.rememberComposableLambda(
                            503230209,
                            CandidatesRowContentLambda(this.candidates, this.hideToggleButton, this.requestedMode, this.isRowExpanded, 1),
                            composer,
                        ),
                        composer, 14155782, 54,
                    )
                } else {
                    // Skipping keeps the output from the previous composition in place.
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute((flags and 0x13) != 18, flags and 1)) {
                    // Weight 1 with fill true gives the candidates area all the width left over
                    // after the toggle box.
                    OffsetKt.BoxWithConstraints(
                        SizeKt.fillMaxHeight(scope.weight(Modifier, 1.0f, true), 1.0f),
                        null,
                        Thread_jvmKt.rememberComposableLambda(
                            253925207,
                            `AlertDialogKt$$ExternalSyntheticLambda13`(26, this.candidates, this.requestedMode),
                            composer,
                        ),
                        composer, 3072,
                    )
                    // An empty list or a hidden toggle means no button; for example, zero
                    // candidates takes the empty group at the else branch.
                    if (!this.candidates.isEmpty() && !this.hideToggleButton) {
                        // The two branches use different group keys, so Compose can tell which
                        // branch's slots it is holding and does not reuse one branch's state for
                        // the other.
                        composer.startReplaceGroup(-1998764475)
                        // The box is 56 dp wide at full height. Mask 11 (binary 1011) marks start,
                        // top and bottom as defaults, so only the 8 dp end padding is applied.
                        val modifier = OffsetKt.`padding_qDBjuR0$default`(
                            SizeKt.fillMaxHeight(SizeKt.width_3ABfNKs(Modifier, 56.0f), 1.0f),
                            0.0f, 0.0f, 8.0f, 0.0f, 11,
                        )
                        // These steps are the inline form of a Box: measure policy, composition
                        // locals, key hash and modifier are written onto one layout node.
                        val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                        val hashCode = composer.compositeKeyHashCode.hashCode()
                        val localMap = composer.currentCompositionLocalScope()
                        val materializedModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
                        val constructor = ComposeUiNode.Constructor
                        // Emits the box node that holds the expand button
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                        Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                        // init_impl writes the key hash only when the node is new, while the
                        // set_impl calls update their values whenever they differ.
                        Updater.init_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, materializedModifier, ComposeUiNode.SetModifier)
                        val buttonModifier = SizeKt.fillMaxSize(Modifier, 1.0f)
                        val state = this.isRowExpanded
                        val stateChanged = composer.changed(state)
                        // The click handler is remembered and rebuilt only when the state object
                        // changes or on first composition, so the button does not receive a new
                        // lambda on each pass.
                        var onClick = composer.rememberedValue()
                        if (stateChanged || onClick === Composer.Empty) {
                            onClick = `NavHostKt$$ExternalSyntheticLambda6`(state, 7)
                            composer.updateRememberedValue(onClick)
                        }
                        @Suppress("UNCHECKED_CAST")
                        HttpMethod.SnyggIconButton(
                            "smartbar-candidates-row", null, buttonModifier, onClick as Function0<Unit>,
                            false,
                            Thread_jvmKt.rememberComposableLambda(212122969, SmartbarIconContentLambda(state, 3), composer),
                            composer, 12583302, 114,
                        )
                        // end(true) closes the node opened by startReusableNode, and end(false)
                        // closes the replace group; swapping them would corrupt the slot table.
                        composer.end(true)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1997415231)
                        // An empty group keeps the slot structure balanced when no button is
                        // shown.
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
