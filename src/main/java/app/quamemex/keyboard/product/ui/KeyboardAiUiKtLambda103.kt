/*
 * Wraps two AI content composables as lambdas that hold the controller, state, skin and inner
 * content, so either can be handed on as a slot. The two differ only in which composable they
 * call.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composable
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState

/**
 * Arguments are passed by name, so the different parameter order here, with skin last, does not
 * matter.
 */
internal fun keyboardAiLocalizedContent(
    controller: KeyboardAiController,
    state: KeyboardAiState,
    content: @Composable () -> Unit,
    skin: KeyboardAiSurfaceSkin,
): @Composable () -> Unit =
    {
        KeyboardAiContentLocalized(
            controller = controller,
            state = state,
            skin = skin,
            content = content,
        )
    }

internal fun keyboardAiContent(
    controller: KeyboardAiController,
    state: KeyboardAiState,
    skin: KeyboardAiSurfaceSkin,
    content: @Composable () -> Unit,
): @Composable () -> Unit =
    {
        KeyboardAiContent(
            controller = controller,
            state = state,
            skin = skin,
            content = content,
        )
    }
