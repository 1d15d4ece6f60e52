/*
 * Bundles five bodies into one two-argument function object that holds a KeyboardAiController and
 * its KeyboardAiState, and classId picks the body on each invoke. Bodies 0, 2, 3 and the default
 * branch take a ComposerImpl and a changed-flags Int and return Unit. Body 1 instead takes text
 * and a ContextSelection and returns a translation AiRequest. Every body reads the state's
 * properties inside invoke, so each call sees the values current at that moment.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiUseCase
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.model.ContextSelection
import app.mojikey.keyboard.R

/** Lambdas of the keyboard AI UI that capture a controller and its state; [classId] selects the body. */
class KeyboardAiControllerStateLambda(
    @JvmField val controller: KeyboardAiController,
    @JvmField val state: KeyboardAiState,
    @JvmField val classId: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Taking the state first always sets classId to 3, the capture-selection button body.
     */
    constructor(state: KeyboardAiState, controller: KeyboardAiController) : this(controller, state, 3)

    /**
     * The flags argument is dropped; only classId reaches the primary constructor.
     */
    constructor(controller: KeyboardAiController, state: KeyboardAiState, flags: Int, classId: Int) :
        this(controller, state, classId)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        return when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // shouldExecute uses the changed bits to decide whether the toolbar content must
                // be emitted again; when it returns false, skipToGroupEnd keeps the group's
                // earlier output.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    KeyboardAiUiKt.KeyboardAiToolbarContent(controller, state, composer, 72)
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            1 -> {
                val text = p1 as String
                // The selection is only cast: a wrong type fails here with ClassCastException, but
                // the value never goes into the request.
                p2 as ContextSelection
                val translationInput = state.translationInput
                val translationDirection = state.translationDirection
                val sourceLocale = translationDirection.sourceLocale
                val targetLocale = translationDirection.targetLocale
                // The request pairs the text with the TRANSLATE use case and the source and target
                // locales of the current direction; the other optional slots are null.
                AiRequest(text, AiUseCase.TRANSLATE, translationInput, null, null, sourceLocale, targetLocale, null, 1944)
            }
            2 -> {
                val composer = p1 as ComposerImpl
                p2 as Int
                // Unlike body 0, this runs with no skip check and ignores the incoming Int,
                // passing flags from updateChangedFlags instead.
                KeyboardAiUiKt.RelationshipPickerPage(controller, state, composer, Updater.updateChangedFlags(73))
                unit
            }
            3 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // aiEnabled is read only when the button is built, so a skipped group keeps its
                // earlier enabled state.
                if (composer.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    val aiEnabled = state.aiEnabled
                    val changedInstance = composer.changedInstance(controller)
                    var remembered = composer.rememberedValue()
                    // Remembers the capture callback until the controller instance changes.
                    if (changedInstance || remembered === Composer.Empty) {
                        val captureSource = controller::captureTranslationSource
                        composer.updateRememberedValue(captureSource)
                        remembered = captureSource
                    }
                    // The remembered method reference becomes the click action, so recompositions
                    // with the same controller reuse one function object.
                    KeyboardAiUiKt.OutlinedAction(
                        R.string.quamemex_ime_capture_selection, 0, composer,
                        remembered as Function0<*>, aiEnabled
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                unit
            }
            else -> {
                // Any classId outside 0 to 3 lands here and, like body 2, renders the toolbar
                // content without a skip check.
                val composer = p1 as ComposerImpl
                p2 as Int
                KeyboardAiUiKt.KeyboardAiToolbarContent(controller, state, composer, Updater.updateChangedFlags(73))
                unit
            }
        }
    }
}
