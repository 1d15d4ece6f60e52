/*
 * Dispatches one of four AI bar or panel composables by classId, forwarding the same controller,
 * state and skin to each.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState

/** Compose lambdas for KeyboardAiUi.kt */
class KeyboardAiUiLambda1(
    val controller: KeyboardAiController,
    val state: KeyboardAiState,
    val skin: KeyboardAiSurfaceSkin,
    @Suppress("UNUSED_PARAMETER") tag: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * The public constructor always selects classId 1, the skippable rewrite-bar content.
     */
    constructor(
        controller: KeyboardAiController,
        state: KeyboardAiState,
        skin: KeyboardAiSurfaceSkin,
    ) : this(controller, state, skin, 0, 1)

    override fun invoke(rawComposer: Any?, rawChanged: Any?): Any? {
        val composer = rawComposer as ComposerImpl
        val changed = rawChanged as Int
        when (classId) {
            0 -> OpeningPanel(controller, state, skin, composer, Updater.updateChangedFlags(73))
            // Only this branch reads its changed flags and can skip; the other branches always
            // call through, with flags recomputed from a constant.
            1 -> if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                KeyboardAiController.AI_PANELS
                KeyboardAiRewriteBarContent(controller, state, skin, composer, 72)
            } else {
                composer.skipToGroupEnd()
            }
            2 -> KeyboardAiRewriteBar(controller, state, skin, composer, Updater.updateChangedFlags(1))
            else -> KeyboardAiRewriteBarContent(controller, state, skin, composer, Updater.updateChangedFlags(73))
        }
        return Unit
    }
}
