package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState

/**
 * The keyboard area while an AI panel is open, in its plainest form: the panel's text (streamed
 * reply, result or error) with a close button above, and the keyboard [content] in the height left.
 */
@Composable
internal fun KeyboardAiContent(
    controller: KeyboardAiController,
    state: KeyboardAiState,
    content: @Composable (Dp) -> Unit,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val totalHeight = maxHeight
        val panelHeight = totalHeight * 0.4f
        Column {
            Row(
                modifier = Modifier.fillMaxWidth().height(panelHeight).padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val text = state.error?.toString()
                    ?: state.translationResult
                    ?: state.streamingText.ifEmpty { state.requestPreview }
                Text(text = text, modifier = Modifier.weight(1f), maxLines = 4)
                TextButton(onClick = { controller.openPanel(KeyboardAiPanel.KEYBOARD) }) {
                    Text(stringResource(R.string.keyboard_ai_close))
                }
            }
            Box(modifier = Modifier.fillMaxWidth().height(totalHeight - panelHeight)) {
                content(totalHeight - panelHeight)
            }
        }
    }
}

/** The rewrite draft the keys type into, with its send button. */
@Composable
internal fun KeyboardAiRewriteBar(controller: KeyboardAiController, state: KeyboardAiState) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = state.rewriteInput, modifier = Modifier.weight(1f), maxLines = 2)
        TextButton(onClick = { controller.sendRewrite() }, enabled = state.rewriteInput.isNotBlank()) {
            Text(stringResource(R.string.keyboard_ai_send))
        }
    }
}
