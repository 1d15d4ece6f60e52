/*
 * Toggles one AI panel of the keyboard. Each call reads the panel currently shown in the shared
 * state and asks the controller to open the selected panel, or the keyboard panel if that panel is
 * already open.
 */
package app.quamemex.keyboard.product.ui

import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState

/**
 * Toggles one AI panel: opens it, or returns to the keyboard when it is already shown.
 * [classId] selects the panel.
 */
internal class KeyboardAiPanelLambda70(
    private val controller: KeyboardAiController,
    private val state: KeyboardAiState,
    private val classId: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        // classId 0 is REPLY, 1 is REWRITE and 2 is OPENING; any other value falls through to
        // MORE.
        when (classId) {
            0 -> controller.openPanel(if (state.panel == KeyboardAiPanel.REPLY) KeyboardAiPanel.KEYBOARD else KeyboardAiPanel.REPLY)
            1 -> controller.openPanel(if (state.panel == KeyboardAiPanel.REWRITE) KeyboardAiPanel.KEYBOARD else KeyboardAiPanel.REWRITE)
            2 -> controller.openPanel(if (state.panel == KeyboardAiPanel.OPENING) KeyboardAiPanel.KEYBOARD else KeyboardAiPanel.OPENING)
            else -> controller.openPanel(if (state.panel == KeyboardAiPanel.MORE) KeyboardAiPanel.KEYBOARD else KeyboardAiPanel.MORE)
        }
        return Unit
    }
}
