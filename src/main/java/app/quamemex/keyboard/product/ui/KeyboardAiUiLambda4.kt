/*
 * Re-invokes one of two AI panel composables with the arguments captured when this restart
 * callback was built. Selector 1 runs RewriteResultContent; every other value, including 0, 2, 3,
 * 4 and anything larger, runs KeyboardAiPanelContent.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState

/**
 * Restart callback that recomposes an AI panel composable with the captured arguments;
 * [classId] selects the composable.
 */
class KeyboardAiUiLambda4(
    val controller: KeyboardAiController,
    val state: KeyboardAiState,
    val modifier: Modifier,
    val skin: KeyboardAiSurfaceSkin,
    val changed: Int,
    val defaults: Int,
    val classId: Int,
) : (Composer, Int) -> Unit {

    /**
     * The force argument is ignored. Instead, changed or 1 sets the lowest bit of the captured
     * flags before updateChangedFlags, and that is the bit a callee's shouldExecute check takes as
     * its forced-run input, so the restart runs even if no argument differs.
     */
    override fun invoke(composer: Composer, force: Int) {
        when (classId) {
            0 -> {
                KeyboardAiPanelContent(controller, state, modifier, skin, composer, updateChangedFlags(changed or 1), defaults)
            }
            1 -> {
                RewriteResultContent(controller, state, modifier, skin, composer, updateChangedFlags(changed or 1), defaults)
            }
            2 -> {
                KeyboardAiPanelContent(controller, state, modifier, skin, composer, updateChangedFlags(changed or 1), defaults)
            }
            3 -> {
                KeyboardAiPanelContent(controller, state, modifier, skin, composer, updateChangedFlags(changed or 1), defaults)
            }
            4 -> {
                KeyboardAiPanelContent(controller, state, modifier, skin, composer, updateChangedFlags(changed or 1), defaults)
            }
            else -> {
                KeyboardAiPanelContent(controller, state, modifier, skin, composer, updateChangedFlags(changed or 1), defaults)
            }
        }
    }
}
