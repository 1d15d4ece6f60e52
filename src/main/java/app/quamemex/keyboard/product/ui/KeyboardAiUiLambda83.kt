/*
 * Supplies the content for three composable call sites through one two-argument lambda; the first
 * argument is always cast to the composer and, where used, the second to the changed flags. Each
 * public constructor fixes classId and fills only the fields its branch dereferences with !!,
 * leaving the rest null. Branch 0 forwards everything to the reply personality surface, and branch
 * 1 builds a scaffold from three remembered lambdas. Branch 2 emits a full-size column node whose
 * children are devtools overlays, each guarded by state flags and wrapped in its own replace
 * group.
 */
package app.quamemex.keyboard.product.ui

import android.os.Build

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.`MenuKt$$ExternalSyntheticLambda1`
import androidx.compose.material3.Scaffold_TvnljyQ
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.data.CustomPersonaRepository

import dev.garroren.fennetec.app.devtools.DevtoolsClipboardOverlay
import dev.garroren.fennetec.app.devtools.DevtoolsInlineAutofillOverlay
import dev.garroren.fennetec.app.devtools.DevtoolsInputStateOverlay
import dev.garroren.fennetec.app.devtools.DevtoolsLastLayoutComputationOverlay
import dev.garroren.fennetec.app.devtools.DevtoolsSpellingOverlay
import dev.garroren.fennetec.ime.keyboard.DebugLayoutComputationResult
import dev.garroren.fennetec.ime.theme.ThemeManager.ThemeInfo

import org.fennetec.lib.snygg.ui.`SnyggRowKt$$ExternalSyntheticLambda0`

/**
 * Composable content lambda with three variants selected by [classId]:
 * 0 restarts the reply personality surface, 1 renders the persona editor scaffold,
 * 2 renders the devtools overlays.
 */
class KeyboardAiUiLambda83 private constructor(
    private val classId: Int,
    private val controller: KeyboardAiController? = null,
    private val state: KeyboardAiState? = null,
    private val metrics: KeyboardReplyActionMetrics? = null,
    private val surfaceModifier: Modifier? = null,
    private val text: String? = null,
    private val trailingContent: Function1<*, *>? = null,
    private val useLandscapeLayout: Function1<*, *>? = null,
    private val onBack: Function0<*>? = null,
    private val editorThemeOptions: List<*>? = null,
    private val mutableState: MutableState<*>? = null,
    private val repository: CustomPersonaRepository? = null,
    private val mutableState2: MutableState<*>? = null,
    private val intState: ParcelableSnapshotMutableIntState? = null,
    private val showOverlay: State<*>? = null,
    private val showClipboardOverlay: State<*>? = null,
    private val showInputStateOverlay: State<*>? = null,
    private val debugLayoutResult: State<*>? = null,
    private val showSpellingOverlay: State<*>? = null,
    private val showInlineAutofillOverlay: State<*>? = null,
    private val themeInfo: State<*>? = null,
) : (Any?, Any?) -> Any? {

    /**
     * Selects branch 0, which computes its own flags and does not read the changed argument.
     */
    constructor(
        controller: KeyboardAiController,
        state: KeyboardAiState,
        metrics: KeyboardReplyActionMetrics,
        surfaceModifier: Modifier,
        text: String,
        trailingContent: Function1<*, *>,
        useLandscapeLayout: Function1<*, *>,
        changed: Int,
    ) : this(
        classId = 0,
        controller = controller,
        state = state,
        metrics = metrics,
        surfaceModifier = surfaceModifier,
        text = text,
        trailingContent = trailingContent,
        useLandscapeLayout = useLandscapeLayout,
    )

    /**
     * Selects branch 1, the scaffold; text and editorThemeOptions are each shared by two of its
     * inner lambdas.
     */
    constructor(
        onBack: Function0<*>,
        text: String,
        editorThemeOptions: List<*>,
        mutableState: MutableState<*>,
        repository: CustomPersonaRepository,
        mutableState2: MutableState<*>,
        intState: ParcelableSnapshotMutableIntState,
    ) : this(
        classId = 1,
        onBack = onBack,
        text = text,
        editorThemeOptions = editorThemeOptions,
        mutableState = mutableState,
        repository = repository,
        mutableState2 = mutableState2,
        intState = intState,
    )

    /**
     * Selects branch 2; the states are kept as State fields because branch 2 only reads their
     * values, and the eighth state is not kept.
     */
    constructor(
        showOverlay: MutableState<*>,
        showClipboardOverlay: MutableState<*>,
        showInputStateOverlay: MutableState<*>,
        debugLayoutResult: MutableState<*>,
        showSpellingOverlay: MutableState<*>,
        showInlineAutofillOverlay: MutableState<*>,
        themeInfo: MutableState<*>,
        ignored: MutableState<*>,
    ) : this(
        classId = 2,
        showOverlay = showOverlay,
        showClipboardOverlay = showClipboardOverlay,
        showInputStateOverlay = showInputStateOverlay,
        debugLayoutResult = debugLayoutResult,
        showSpellingOverlay = showSpellingOverlay,
        showInlineAutofillOverlay = showInlineAutofillOverlay,
        themeInfo = themeInfo,
    )

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val composer = obj as ComposerImpl
        when (classId) {
            0 -> {
                // Each !! holds because only the first public constructor sets classId 0, and that
                // constructor fills all seven fields used here.
                ReplyPersonalitySurface_XGlhLmE(controller!!, state!!, metrics!!, surfaceModifier!!, text!!, trailingContent!!, useLandscapeLayout!!, composer, Updater.updateChangedFlags(73))
            }
            1 -> {
                val intValue = obj2 as Int
                // Skip check example: for flags 3, (3 and 3) != 2 is true, so the body runs. For
                // flags 2 the first argument is false and the low bit is 0, so the composer may
                // skip, and skipToGroupEnd keeps the previous output.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // rememberComposableLambda keys each lambda by a fixed integer in this
                    // composer, so the same lambda instances are kept across recompositions rather
                    // than new ones being handed to the scaffold each time.
                    Scaffold_TvnljyQ(
                        null,
                        rememberComposableLambda(424500531, `SignInScreenKt$$ExternalSyntheticLambda6`(1, onBack!!), composer),
                        null,
                        null,
                        rememberComposableLambda(-420969904, `MenuKt$$ExternalSyntheticLambda1`(text!!, editorThemeOptions!!, mutableState!!, 12), composer),
                        0,
                        0L,
                        0L,
                        null,
                        rememberComposableLambda(-47961976, `SnyggRowKt$$ExternalSyntheticLambda0`(editorThemeOptions, text, repository!!, mutableState2!!, intState!!, 1), composer),
                        composer,
                        805330992,
                        493,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val intValue = obj2 as Int
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    // Fraction 1.0f makes the column take the full available width and height.
                    val modifierFillMaxSize = Modifier.fillMaxSize(1.0f)
                    // With this column policy the overlays stack top to bottom in the order they
                    // are emitted below, aligned to the start edge.
                    val measurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val currentCompositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    val materializedModifier = composer.materializeModifier(modifierFillMaxSize)
                    val constructor = ComposeUiNode.Constructor
                    // Opens the layout node: a new node is created from ComposeUiNode.Constructor
                    // only while inserting, otherwise the existing node is reused. The Updater
                    // calls must follow here so that they target this node, and end(true) below
                    // closes it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // set_impl writes each property to the node on insertion, or when its value
                    // differs from the one remembered for it.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, currentCompositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materializedModifier, ComposeUiNode.SetModifier)
                    // The clipboard, input-state, spelling and inline-autofill overlays each need
                    // both the showOverlay flag and their own flag. For example, showOverlay true
                    // with showClipboardOverlay false emits only the empty group.
                    if ((showOverlay!!.value as Boolean) && (showClipboardOverlay!!.value as Boolean)) {
                        // Both branches open a replace group with a distinct key, so toggling the
                        // condition swaps the group while each start stays paired with its
                        // end(false).
                        composer.startReplaceGroup(976697814)
                        DevtoolsClipboardOverlay(0, composer)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(976753552)
                        composer.end(false)
                    }
                    if ((showOverlay.value as Boolean) && (showInputStateOverlay!!.value as Boolean)) {
                        composer.startReplaceGroup(976813909)
                        DevtoolsInputStateOverlay(0, composer)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(976870608)
                        composer.end(false)
                    }
                    val layoutResult = debugLayoutResult!!.value as DebugLayoutComputationResult?
                    if (layoutResult != null && (layoutResult.main.isFailure || layoutResult.mod.isFailure || layoutResult.ext.isFailure)) {
                        composer.startReplaceGroup(976938777)
                        DevtoolsLastLayoutComputationOverlay(debugLayoutResult.value as DebugLayoutComputationResult?, composer, 0)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(977022384)
                        composer.end(false)
                    }
                    if ((showOverlay.value as Boolean) && (showSpellingOverlay!!.value as Boolean)) {
                        composer.startReplaceGroup(977080695)
                        DevtoolsSpellingOverlay(0, composer)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(977135472)
                        composer.end(false)
                    }
                    // Inline autofill also requires SDK_INT 30 or higher; on lower API levels the
                    // empty group is emitted even when both flags are true.
                    if ((showOverlay.value as Boolean) && (showInlineAutofillOverlay!!.value as Boolean) && Build.VERSION.SDK_INT >= 30) {
                        composer.startReplaceGroup(977233649)
                        DevtoolsInlineAutofillOverlay(0, composer)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(977294192)
                        composer.end(false)
                    }
                    // Reading the theme state during composition records a snapshot read, so a
                    // change to that state recomposes this content.
                    themeInfo!!.value as ThemeInfo
                    composer.startReplaceGroup(977479696)
                    composer.end(false)
                    // end(true) closes the node opened by startReusableNode, keeping the
                    // composer's group and node stack balanced.
                    composer.end(true)
                } else {
                    // When skipped, the column and the overlays from the previous composition stay
                    // as they were.
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
