/*
 * Runs one of two no-argument actions chosen by variant. Variants 0 and 1 flip a boolean state,
 * finish a drag on the keyboard page and play a haptic. Variant 2 checks four validation results
 * and then writes trimmed theme fields from text states into a ThemeExtensionComponentEditor. Each
 * constructor fixes the variant the object serves: the first takes it as an argument and the
 * second always uses 2. Five general fields hold either snapshot states or the editor, workspace,
 * save callback and validation results. invoke casts them back by variant, so a mismatch fails
 * with a ClassCastException.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

import dev.garroren.fennetec.ime.theme.ThemeExtensionComponentEditor
import dev.garroren.fennetec.ime.theme.ThemeExtensionEditor
import dev.garroren.fennetec.lib.ValidationResult
import dev.garroren.fennetec.lib.cache.CacheManager

import okhttp3.Cookie

import org.fennetec.lib.color.MaterialYouFlags

/**
 * Shared action for the keyboard page's drag toggle (variants 0 and 1) and the theme
 * component editor's save action (variant 2).
 */
class ProductShellLambda161 : Function0<Any?> {

    val variant: Int

    val context: Context

    val flagState: MutableState<Boolean>

    val idState: MutableState<String>

    val labelState: MutableState<String>

    val authorsState: MutableState<String>

    val nightThemeState: MutableState<Boolean>

    val stylesheetPathState: MutableState<String>

    /**
     * In variants 0 and 1 this field holds the int state, and in variant 2 it holds the
     * ThemeExtensionComponentEditor. The fields below double up the same way: the workspace and
     * save callback sit in the float slots, and ValidationResult values sit in the four numbered
     * slots.
     */
    val intStateOrEditor: Any

    val floatStateOrWorkspace: Any

    val materialYouFlagsState: MutableState<MaterialYouFlags>

    val floatStateOrOnSave: Any

    val firstStateOrValidation: Any

    val secondStateOrValidation: Any

    val thirdStateOrValidation: Any

    val fourthStateOrValidation: Any

    /**
     * Meant for variants 0 and 1. Passing 2 here stores states where invoke expects validation
     * results, an editor and a workspace, so its casts would fail.
     */
    constructor(
        context: Context,
        flagState: MutableState<Boolean>,
        idState: MutableState<String>,
        labelState: MutableState<String>,
        authorsState: MutableState<String>,
        nightThemeState: MutableState<Boolean>,
        stylesheetPathState: MutableState<String>,
        intState: ParcelableSnapshotMutableIntState,
        floatState: ParcelableSnapshotMutableFloatState,
        materialYouFlagsState: MutableState<MaterialYouFlags>,
        otherFloatState: ParcelableSnapshotMutableFloatState,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        variant: Int
    ) {
        this.variant = variant
        this.context = context
        this.flagState = flagState
        this.idState = idState
        this.labelState = labelState
        this.authorsState = authorsState
        this.nightThemeState = nightThemeState
        this.stylesheetPathState = stylesheetPathState
        this.intStateOrEditor = intState
        this.floatStateOrWorkspace = floatState
        this.materialYouFlagsState = materialYouFlagsState
        this.floatStateOrOnSave = otherFloatState
        this.firstStateOrValidation = firstState
        this.secondStateOrValidation = secondState
        this.thirdStateOrValidation = thirdState
        this.fourthStateOrValidation = fourthState
    }

    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                val intState = intStateOrEditor as ParcelableSnapshotMutableIntState
                val floatState = floatStateOrWorkspace as ParcelableSnapshotMutableFloatState
                val otherFloatState = floatStateOrOnSave as ParcelableSnapshotMutableFloatState
                val firstState = firstStateOrValidation as MutableState<*>
                val secondState = secondStateOrValidation as MutableState<*>
                val thirdState = thirdStateOrValidation as MutableState<*>
                val fourthState = fourthStateOrValidation as MutableState<*>
                // Sets flagState to the opposite of what KeyboardPage$lambda$11 returns for it. It
                // then finishes the drag with every editing state and true, and plays the haptic
                // last.
                flagState.value = !`KeyboardPage$lambda$11`(flagState)
                `KeyboardPage$finishDragging`(
                    context, idState, labelState, authorsState, nightThemeState, stylesheetPathState, intState,
                    floatState, materialYouFlagsState, otherFloatState, firstState, secondState, thirdState,
                    fourthState, true
                )
                performProductHaptic(context, true)
            }
            1 -> {
                val intState = intStateOrEditor as ParcelableSnapshotMutableIntState
                val floatState = floatStateOrWorkspace as ParcelableSnapshotMutableFloatState
                val otherFloatState = floatStateOrOnSave as ParcelableSnapshotMutableFloatState
                val firstState = firstStateOrValidation as MutableState<*>
                val secondState = secondStateOrValidation as MutableState<*>
                val thirdState = thirdStateOrValidation as MutableState<*>
                val fourthState = fourthStateOrValidation as MutableState<*>
                // These are the same steps as variant 0, so the two variants behave the same.
                flagState.value = !`KeyboardPage$lambda$11`(flagState)
                `KeyboardPage$finishDragging`(
                    context, idState, labelState, authorsState, nightThemeState, stylesheetPathState, intState,
                    floatState, materialYouFlagsState, otherFloatState, firstState, secondState, thirdState,
                    fourthState, true
                )
                performProductHaptic(context, true)
            }
            else -> {
                val firstValidation = firstStateOrValidation as ValidationResult
                val secondValidation = secondStateOrValidation as ValidationResult
                val thirdValidation = thirdStateOrValidation as ValidationResult
                val fourthValidation = fourthStateOrValidation as ValidationResult
                val editor = intStateOrEditor as ThemeExtensionComponentEditor
                val workspace = floatStateOrWorkspace as CacheManager.ExtEditorWorkspace
                val onSaved = floatStateOrOnSave as Function0<*>
                // All four results must be Valid. The first one that is not sets flagState to true
                // and nothing is saved, so one failing field blocks the whole save.
                if (firstValidation is ValidationResult.Valid) {
                    if (secondValidation is ValidationResult.Valid) {
                        if (thirdValidation is ValidationResult.Valid) {
                            if (fourthValidation is ValidationResult.Valid) {
                                // The duplicate scan runs only when the trimmed ID differs from
                                // the editor's current one, so a theme saved under its own ID
                                // never matches itself. For example, with editor.id "dark" and
                                // typed " dark ", the input trims to "dark" and the scan is
                                // skipped.
                                if (idState.value.trim() != editor.id) {
                                    // Refuse an ID that another theme of the extension already uses
                                    val themeEditor: ThemeExtensionEditor? = workspace.editor
                                    var existing: ThemeExtensionComponentEditor? = null
                                    if (themeEditor != null) {
                                        // The loop stops at the first theme whose id equals the
                                        // trimmed input. When workspace.editor is null the scan is
                                        // skipped and existing stays null.
                                        val iterator = themeEditor.themes.listIterator()
                                        while (iterator.hasNext()) {
                                            val theme = iterator.next() as ThemeExtensionComponentEditor
                                            if (theme.id == idState.value.trim()) {
                                                existing = theme
                                                break
                                            }
                                        }
                                    }
                                    if (existing != null) {
                                        Cookie.Companion.showLongToastSync(
                                            context,
                                            "A theme with this ID already exists!"
                                        )
                                        // Returning here leaves the editor and version untouched
                                        // and does not call onSaved.
                                        return Unit
                                    }
                                }
                                // The workspace must still hold an extension editor
                                workspace.editor!!
                                editor.id = idState.value.trim()
                                editor.label = labelState.value.trim()
                                // Authors are entered one per line. The lines "Ann", a blank line
                                // and " Bob " trim to "Ann", "" and "Bob", the empty entry is
                                // dropped, and the result is [Ann, Bob].
                                editor.authors = authorsState.value.lines()
                                    .map { it.trim() }
                                    .filter { !it.isBlank() }
                                editor.isNightTheme = nightThemeState.value
                                editor.stylesheetPath = stylesheetPathState.value.trim()
                                editor.materialYouFlags = materialYouFlagsState.value
                                // version is bumped only after every field is written, and onSaved
                                // is called last.
                                workspace.version = workspace.version + 1
                                onSaved.invoke()
                            } else {
                                flagState.value = true
                            }
                        } else {
                            flagState.value = true
                        }
                    } else {
                        flagState.value = true
                    }
                } else {
                    flagState.value = true
                }
                return Unit
            }
        }
        return Unit
    }

    /**
     * Builds the save action with variant fixed at 2. Each object is placed in the general slot
     * that variant 2 casts it back from.
     */
    constructor(
        firstValidation: ValidationResult,
        secondValidation: ValidationResult,
        thirdValidation: ValidationResult,
        fourthValidation: ValidationResult,
        editor: ThemeExtensionComponentEditor,
        workspace: CacheManager.ExtEditorWorkspace,
        context: Context,
        onSaved: Function0<*>,
        flagState: MutableState<Boolean>,
        idState: MutableState<String>,
        labelState: MutableState<String>,
        authorsState: MutableState<String>,
        nightThemeState: MutableState<Boolean>,
        stylesheetPathState: MutableState<String>,
        materialYouFlagsState: MutableState<MaterialYouFlags>
    ) {
        this.variant = 2
        this.firstStateOrValidation = firstValidation
        this.secondStateOrValidation = secondValidation
        this.thirdStateOrValidation = thirdValidation
        this.fourthStateOrValidation = fourthValidation
        this.intStateOrEditor = editor
        this.floatStateOrWorkspace = workspace
        this.context = context
        this.floatStateOrOnSave = onSaved
        this.flagState = flagState
        this.idState = idState
        this.labelState = labelState
        this.authorsState = authorsState
        this.nightThemeState = nightThemeState
        this.stylesheetPathState = stylesheetPathState
        this.materialYouFlagsState = materialYouFlagsState
    }
}
