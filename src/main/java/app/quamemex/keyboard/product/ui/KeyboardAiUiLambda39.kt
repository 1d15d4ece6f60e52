/*
 * Dispatches one AI-panel click to the controller: the numeric selector picks one of three editor
 * effects, a cancel, or opening the keyboard panel. Several selectors share an action, so one
 * class can back many buttons.
 */
package app.quamemex.keyboard.product.ui

import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiEditorEffect
import app.quamemex.keyboard.product.ai.KeyboardAiPanel

/**
 * Click handlers of the AI panel that act on the controller; [classId] selects which one runs.
 * Host effects are tagged with the current session generation.
 */
internal class KeyboardAiUiLambda39(
    val controller: KeyboardAiController,
    val classId: Int,
) : () -> Unit {

    /**
     * Selectors 0 and 5 delete before the cursor, 1 and 6 clear the host input, 2 and 7 cancel,
     * and 4 opens the keyboard panel. 3 and every unmatched value, such as 8 or -1, send the host
     * action.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                // The generation is read from the controller's current state on each click, not
                // captured at construction, so a handler built earlier still tags its effect with
                // the session that is current when it is pressed.
                controller.applyHostEffect(KeyboardAiEditorEffect.DeleteBeforeCursor(controller._state.value.session.generation))
            }
            1 -> {
                controller.applyHostEffect(KeyboardAiEditorEffect.ClearHostInput(controller._state.value.session.generation))
            }
            2 -> {
                controller.cancel()
            }
            3 -> {
                controller.applyHostEffect(KeyboardAiEditorEffect.SendHostAction(controller._state.value.session.generation))
            }
            4 -> {
                controller.openPanel(KeyboardAiPanel.KEYBOARD)
            }
            5 -> {
                controller.applyHostEffect(KeyboardAiEditorEffect.DeleteBeforeCursor(controller._state.value.session.generation))
            }
            6 -> {
                controller.applyHostEffect(KeyboardAiEditorEffect.ClearHostInput(controller._state.value.session.generation))
            }
            7 -> {
                controller.cancel()
            }
            else -> {
                controller.applyHostEffect(KeyboardAiEditorEffect.SendHostAction(controller._state.value.session.generation))
            }
        }
    }
}
