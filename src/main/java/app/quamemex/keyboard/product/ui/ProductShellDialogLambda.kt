/*
 * Holds up to eleven captured values and, on invoke, renders one of three composable bodies chosen
 * by classId: the MyPage screen, one reply-personality preset row, or a column of theme-editor
 * metadata fields. The first constructor fixes classId to 0 and stores a session, nine callbacks
 * and a modifier, while the second takes classId from the caller and always puts a MutableState in
 * the last slot. Both non-zero branches first ask the composer whether they may skip, then build
 * callbacks through remembered slots keyed on the captured values, then emit their children.
 * Remembered slots are read by position, so the order of those remember blocks must not change
 * between compositions.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.selection.SelectableKt
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.`AndroidMenu_androidKt$$ExternalSyntheticLambda0`
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.tokens.DialogTokens
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.`ComposerImpl$$ExternalSyntheticLambda0`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import app.quamemex.keyboard.product.auth.AuthSession
import app.quamemex.keyboard.product.model.ContextSelection
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import app.mojikey.keyboard.R
import dev.garroren.fennetec.app.`Routes$$ExternalSyntheticLambda7`
import dev.garroren.fennetec.app.ext.`ExtensionEditScreenKt$$ExternalSyntheticLambda54`
import dev.garroren.fennetec.app.ext.`ExtensionListScreenKt$$ExternalSyntheticLambda5`
import dev.garroren.fennetec.app.settings.theme.ThemeEditorScreenKt
import dev.garroren.fennetec.lib.ValidationResult
import dev.garroren.jetpref.material.ui.JetPrefDropdownKt
import org.fennetec.lib.compose.ResourcesKt

/**
 * Every captured field is typed Any? and cast back in invoke, so a value of the wrong type for the
 * chosen classId fails with ClassCastException during composition rather than at construction.
 */
@Suppress("UNCHECKED_CAST")
class ProductShellDialogLambda : Function2<Composer, Int, Unit> {
    // Selects which of the merged lambda bodies runs; the captured values change meaning with it.
    val classId: Int
    /**
     * Slots are read strictly by position: for classId 1 they hold personality, language tag,
     * selection, listed ids, preset key, preset values, three callbacks and two states, and for
     * the last branch seven states interleaved with four validation results.
     */
    val captured0: Any?
    val captured1: Any?
    val captured2: Any?
    val captured3: Any?
    val captured4: Any?
    val captured5: Any?
    val captured6: Any?
    val captured7: Any?
    val captured8: Any?
    val captured9: Any?
    val captured10: Any?

    constructor(
        session: AuthSession,
        firstAction: () -> Unit,
        secondAction: () -> Unit,
        thirdAction: () -> Unit,
        fourthAction: () -> Unit,
        fifthAction: () -> Unit,
        sixthAction: () -> Unit,
        seventhAction: () -> Unit,
        eighthAction: () -> Unit,
        ninthAction: () -> Unit,
        modifier: Modifier,
        flags: Int,
    ) {
        // Instances built by this constructor always take branch 0, where captured0 is the session
        // and captured10 the modifier.
        classId = 0
        captured0 = session
        captured1 = firstAction
        captured2 = secondAction
        captured3 = thirdAction
        captured4 = fourthAction
        captured5 = fifthAction
        captured6 = sixthAction
        captured7 = seventhAction
        captured8 = eighthAction
        captured9 = ninthAction
        captured10 = modifier
    }

    /**
     * Callers pick the branch here; the state argument lands in captured10, which branch 1 reads
     * as the active-key state and the last branch as the Material You state.
     */
    constructor(
        captured0: Any?,
        captured1: Any?,
        captured2: Any?,
        captured3: Any?,
        captured4: Any?,
        captured5: Any?,
        captured6: Any?,
        captured7: Any?,
        captured8: Any?,
        captured9: Any?,
        state: MutableState<*>,
        classId: Int,
    ) {
        this.classId = classId
        this.captured0 = captured0
        this.captured1 = captured1
        this.captured2 = captured2
        this.captured3 = captured3
        this.captured4 = captured4
        this.captured5 = captured5
        this.captured6 = captured6
        this.captured7 = captured7
        this.captured8 = captured8
        this.captured9 = captured9
        this.captured10 = state
    }

    override fun invoke(p1: Composer, p2: Int) {
        // Composer.Empty is what rememberedValue returns for a slot that holds nothing yet, so
        // each remember block below compares against it to build its lambda on first composition.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                // Branch 0 ignores p2 and hands MyPage the captures in constructor order plus
                // updateChangedFlags(1), so reordering MyPage's parameters requires changing both
                // the constructor and this call.
                MyPage(
                    captured0 as AuthSession,
                    captured1 as () -> Unit,
                    captured2 as () -> Unit,
                    captured3 as () -> Unit,
                    captured4 as () -> Unit,
                    captured5 as () -> Unit,
                    captured6 as () -> Unit,
                    captured7 as () -> Unit,
                    captured8 as () -> Unit,
                    captured9 as () -> Unit,
                    captured10 as Modifier,
                    p1 as ComposerImpl,
                    Updater.updateChangedFlags(1),
                )
            }
            // Branch 1 composes a single KeyboardPresetListRow for one personality, deriving its
            // flags from the captured selection and states and wrapping each callback in a
            // remembered lambda.
            1 -> {
                val personality = captured0 as ReplyPersonality
                val languageTag = captured1 as String
                val selection = captured2 as ContextSelection
                val personalityIds = captured3 as List<*>
                val presetKey = captured4 as String
                val presetValues = captured5 as Map<*, *>
                val onToggleListed = captured6 as Function1<*, *>
                val onOpen = captured7 as Function1<*, *>
                val onRemove = captured8 as Function1<*, *>
                val editModeState = captured9 as MutableState<*>
                val activeKeyState = captured10 as MutableState<*>
                val composer = p1 as ComposerImpl
                // The low two bits of p2 equal 2 only when the caller reports no change, letting
                // shouldExecute return false; for example p2 = 6 gives 6 and 3 = 2, a skip
                // candidate, while p2 = 1 gives 1 and the row composes.
                if (composer.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    val name = personality.name
                    val id = personality.id
                    // Title and description are resolved with the same captured language tag, so a
                    // tag change alters both texts together.
                    val title = name.resolve(languageTag)
                    val description = personality.description.resolve(languageTag)
                    // Selection compares the raw id, while listing wraps the id in
                    // ReplyPersonalityId before the lookup, so personalityIds must hold wrapped
                    // ids for isListed to become true.
                    val isSelected = id == selection.replyPersonalityId
                    val isListed = personalityIds.contains(ReplyPersonalityId(id))
                    // Edit mode is read from editModeState through a helper rather than by a cast
                    // here.
                    val isEditMode = `KeyboardPage$lambda$11`(editModeState)
                    // The state value is cast to String?, so a null active key never equals
                    // presetKey and a non-string value throws; both flags computed here always
                    // agree.
                    val isActive = activeKeyState.value as String? == presetKey
                    val isActiveRow = activeKeyState.value as String? == presetKey
                    // The non-short-circuit or makes both changed calls run every time, which
                    // keeps the composer's slot reads aligned; with || a true first check would
                    // skip a slot and shift every later remembered value.
                    val invalidateValueChange = composer.changedInstance(presetValues) or composer.changed(presetKey)
                    // rememberedValue returns the next slot in sequence, so this block and the
                    // four after it must keep their order between compositions.
                    var onValueChange = composer.rememberedValue()
                    if (invalidateValueChange || onValueChange == empty) {
                        onValueChange = `ProductShellKt$$ExternalSyntheticLambda179`(presetValues, presetKey, 0)
                        composer.updateRememberedValue(onValueChange)
                    }
                    val valueChangeAction = onValueChange as Function2<*, *, *>
                    // The reset callback is keyed on the same two inputs as the value-change
                    // callback, so a new map instance or a different key rebuilds both.
                    val invalidateReset = composer.changedInstance(presetValues) or composer.changed(presetKey)
                    var onReset = composer.rememberedValue()
                    if (invalidateReset || onReset == empty) {
                        onReset = `ProductShellKt$$ExternalSyntheticLambda180`(presetValues, presetKey, 0)
                        composer.updateRememberedValue(onReset)
                    }
                    val resetAction = onReset as Function0<*>
                    // Toggling depends on the listed ids, the personality and the toggle callback;
                    // a change to any one of them builds a fresh click lambda.
                    val invalidateToggle = composer.changedInstance(personalityIds) or
                        composer.changedInstance(personality) or composer.changed(onToggleListed)
                    var onToggleClick = composer.rememberedValue()
                    if (invalidateToggle || onToggleClick == empty) {
                        onToggleClick = `ComposerImpl$$ExternalSyntheticLambda0`(personalityIds, personality,
                            onToggleListed, 11)
                        composer.updateRememberedValue(onToggleClick)
                    }
                    val toggleAction = onToggleClick as Function0<*>
                    // Open and remove reuse one helper type with different callbacks, and each is
                    // rebuilt only when its callback or the personality instance changes.
                    val invalidateOpen = composer.changed(onOpen) or composer.changedInstance(personality)
                    var onOpenClick = composer.rememberedValue()
                    if (invalidateOpen || onOpenClick == empty) {
                        onOpenClick = `ProductShellKt$$ExternalSyntheticLambda182`(onOpen, personality, 0)
                        composer.updateRememberedValue(onOpenClick)
                    }
                    val openAction = onOpenClick as Function0<*>
                    val invalidateRemove = composer.changed(onRemove) or composer.changedInstance(personality)
                    var onRemoveClick = composer.rememberedValue()
                    if (invalidateRemove || onRemoveClick == empty) {
                        onRemoveClick = `ProductShellKt$$ExternalSyntheticLambda182`(onRemove, personality, 1)
                        composer.updateRememberedValue(onRemoveClick)
                    }
                    // Arguments run title, description, selected, listed, a fixed false, edit
                    // mode, active, a null, active again, then the five callbacks, the composer
                    // and two integer flags.
                    KeyboardPresetListRow(title, description, isSelected, isListed, false, isEditMode, isActive,
                        null, isActiveRow, valueChangeAction, resetAction, toggleAction, openAction,
                        onRemoveClick as Function0<*>, composer, 24576, 128)
                } else {
                    // When skipping is allowed, skipToGroupEnd keeps the previously emitted row
                    // and none of the remember slots above are touched.
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // The remaining branch builds a column of metadata fields: id, label and authors
                // inputs, a night-theme toggle row, a stylesheet path input and a Material You
                // control.
                val isNightThemeState = captured0 as MutableState<*>
                val idState = captured1 as MutableState<*>
                val idValidation = captured2 as ValidationResult
                val showValidationState = captured3 as MutableState<*>
                val labelState = captured4 as MutableState<*>
                val labelValidation = captured5 as ValidationResult
                val authorsState = captured6 as MutableState<*>
                val authorsValidation = captured7 as ValidationResult
                val stylesheetPathState = captured8 as MutableState<*>
                val stylesheetPathValidation = captured9 as ValidationResult
                val materialYouState = captured10 as MutableState<*>
                val composer = p1 as ComposerImpl
                if (composer.shouldExecute((p2 and 3) != 2, p2 and 1)) {
                    // Arrangement.Top with Alignment.Start stacks the children from the top-left
                    // with no added spacing.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    // The key hash, composition locals and modifier are gathered before the node
                    // starts because the Updater calls below write them into that node.
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = ZIndexModifierKt.materializeModifier(composer, Modifier)
                    val constructor = ComposeUiNode.Constructor
                    // Column node emitted by hand.
                    composer.startReusableNode()
                    // When inserting, a fresh node is built from ComposeUiNode.Constructor; on
                    // recomposition useNode attaches to the existing node so its children keep
                    // their state.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // set_impl writes a property on the first pass or when its value differs,
                    // whereas init_impl writes the key hash only when the node is first created.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    // Each DialogProperty takes a localized title and a content lambda remembered
                    // under a fixed integer key; those keys must stay unchanged so the same lambda
                    // instance is reused across compositions.
                    ThemeEditorScreenKt.DialogProperty(
                        ResourcesKt.stringRes(R.string.ext__meta__id, arrayOf<Pair<*, *>>(), composer, 0),
                        null,
                        null,
                        Thread_jvmKt.rememberComposableLambda(1848000317,
                            `ExtensionEditScreenKt$$ExternalSyntheticLambda54`(idState, idValidation,
                                showValidationState, 7), composer),
                        composer,
                        3072,
                        6,
                    )
                    // Label and authors mirror the id field, and all three inputs share
                    // showValidationState, each with its own ValidationResult.
                    ThemeEditorScreenKt.DialogProperty(
                        ResourcesKt.stringRes(R.string.ext__meta__label, arrayOf<Pair<*, *>>(), composer, 0),
                        null,
                        null,
                        Thread_jvmKt.rememberComposableLambda(-837171916,
                            `ExtensionEditScreenKt$$ExternalSyntheticLambda54`(labelState, labelValidation,
                                showValidationState, 8), composer),
                        composer,
                        3072,
                        6,
                    )
                    ThemeEditorScreenKt.DialogProperty(
                        ResourcesKt.stringRes(R.string.ext__meta__authors, arrayOf<Pair<*, *>>(), composer, 0),
                        null,
                        null,
                        Thread_jvmKt.rememberComposableLambda(1106799989,
                            `ExtensionEditScreenKt$$ExternalSyntheticLambda54`(authorsState, authorsValidation,
                                showValidationState, 9), composer),
                        composer,
                        3072,
                        6,
                    )
                    // Reading the value here makes this branch depend on it, and the cast requires
                    // the state to hold a Boolean.
                    val isNightTheme = isNightThemeState.value as Boolean
                    // The toggle callback is keyed on the state object itself, so flipping its
                    // value reuses the same lambda instead of rebuilding it.
                    val invalidateToggle = composer.changed(isNightThemeState)
                    var onToggle = composer.rememberedValue()
                    if (invalidateToggle || onToggle == empty) {
                        onToggle = `ExtensionListScreenKt$$ExternalSyntheticLambda5`(isNightThemeState, 23)
                        composer.updateRememberedValue(onToggle)
                    }
                    // The toggle behaviour sits on the row's modifier, with isNightTheme as the
                    // current value and the remembered callback receiving the new one.
                    val toggleModifier = SelectableKt.`toggleable_oSLSa3U$default`(Modifier, isNightTheme, false,
                        null, onToggle as Function1<*, *>, 14)
                    val nightThemeLabel = ResourcesKt.stringRes(
                        R.string.settings__theme_editor__component_meta_is_night_theme, arrayOf<Pair<*, *>>(),
                        composer, 0)
                    // The trailing content is built from the same state, so the row and its
                    // trailing control reflect one value.
                    val trailing = Thread_jvmKt.rememberComposableLambda(-270875413,
                        `AndroidMenu_androidKt$$ExternalSyntheticLambda0`(isNightThemeState, 13, 0.toByte()),
                        composer)
                    val elevation = ListItemDefaults.Elevation
                    val tonalElevation = AlertDialogDefaults.TonalElevation
                    // List item colours take the dialog container colour from the current colour
                    // scheme.
                    JetPrefDropdownKt.JetPrefListItem_yndP2WQ(toggleModifier, null, nightThemeLabel, null, false,
                        false, trailing,
                        ListItemDefaults.colors_J08w3_E(ColorSchemeKt.getValue(DialogTokens.ContainerColor,
                            composer), composer), 0.0f, 0.0f, composer, 12582912, 1654)
                    // Unlike the other fields, the stylesheet path content also captures idState
                    // alongside its own state and validation.
                    ThemeEditorScreenKt.DialogProperty(
                        ResourcesKt.stringRes(R.string.settings__theme_editor__component_meta_stylesheet_path,
                            arrayOf<Pair<*, *>>(), composer, 0),
                        null,
                        null,
                        Thread_jvmKt.rememberComposableLambda(-1244195402,
                            `Routes$$ExternalSyntheticLambda7`(stylesheetPathState, stylesheetPathValidation, idState,
                                showValidationState, 14), composer),
                        composer,
                        3072,
                        6,
                    )
                    // Material You content is driven only by the state passed through the second
                    // constructor.
                    ThemeEditorScreenKt.DialogProperty(
                        ResourcesKt.stringRes(R.string.settings__theme_editor__component_meta_material_you__title,
                            arrayOf<Pair<*, *>>(), composer, 0),
                        null,
                        null,
                        Thread_jvmKt.rememberComposableLambda(699776503,
                            `AndroidMenu_androidKt$$ExternalSyntheticLambda0`(materialYouState, 14, 0.toByte()),
                            composer),
                        composer,
                        3072,
                        6,
                    )
                    // end(true) closes the node opened by startReusableNode and must follow the
                    // last child so all six entries are attached inside the column.
                    composer.end(true)
                } else {
                    // Skipping leaves the existing column and its children untouched.
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
