/*
 * Re-invokes one of two panel composables with the controller, state and changed flags it held
 * from creation: TranslationPanel for classId 0, ContextRibbon for any other value. The Int
 * argument of invoke is ignored. Instead the stored changed value, with its lowest bit set, goes
 * through updateChangedFlags, so each call repeats the original invocation.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState

/** Recomposes the translation panel (classId 0) or the context ribbon. */
class KeyboardAiPanelRecomposeLambda(
    @JvmField val controller: KeyboardAiController,
    @JvmField val state: KeyboardAiState,
    @JvmField val changed: Int,
    @JvmField val classId: Int,
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        // The cast only checks the type; the value is unused.
        p2 as Int
        when (classId) {
            0 -> {
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                KeyboardAiUiKt.TranslationPanel(controller, state, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
                KeyboardAiUiKt.ContextRibbon(controller, state, composer, updateChangedFlags)
            }
        }
        return Unit
    }
}
