package dev.garroren.fennetec.ime.text.keyboard

import android.inputmethodservice.InputMethodService
import android.view.inputmethod.EditorInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.material.icons.automirrored.filled.KeyboardReturn
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.KeyboardCapslock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R
import dev.garroren.fennetec.ime.keyboard.ComputingEvaluator
import dev.garroren.fennetec.ime.keyboard.FlorisImeSizing
import dev.garroren.fennetec.ime.keyboard.InputShiftState
import dev.garroren.fennetec.ime.keyboard.LocalKeyboardRowBaseHeight
import dev.garroren.fennetec.ime.text.key.KeyCode
import dev.garroren.fennetec.ime.theme.FlorisImeUi
import dev.garroren.fennetec.keyboardManager
import org.fennetec.lib.snygg.SnyggSelector
import org.fennetec.lib.snygg.ui.LocalSnyggTheme

/**
 * The text keyboard: the rows of [evaluator]'s keyboard, each key sending its data to the keyboard
 * manager when tapped.
 */
@Composable
fun TextKeyboardLayout(evaluator: ComputingEvaluator, modifier: Modifier = Modifier) {
    val keyboard = evaluator.keyboard as? TextKeyboard ?: return
    val keyboardManager by LocalContext.current.keyboardManager()
    val rowHeight = LocalKeyboardRowBaseHeight.current
        ?: (FlorisImeSizing.keyboardUiHeight() / keyboard.arrangement.size.coerceAtLeast(1))
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = FlorisImeSizing.contentHorizontalInset)) {
        for (row in keyboard.arrangement) {
            Row(modifier = Modifier.fillMaxWidth().height(rowHeight)) {
                for (key in row) {
                    TextKeyButton(
                        key = key,
                        evaluator = evaluator,
                        onClick = { keyboardManager.inputEventDispatcher.sendDownUp(key.data) },
                        modifier = Modifier.weight(key.widthWeight).fillMaxHeight(),
                    )
                }
            }
        }
    }
}

@Composable
private fun TextKeyButton(
    key: TextKey,
    evaluator: ComputingEvaluator,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val data = key.data
    val style = LocalSnyggTheme.current.theme.query(
        FlorisImeUi.Key.elementName,
        mapOf("code" to data.code),
        if (isPressed) SnyggSelector.PRESSED else SnyggSelector.NONE,
    )
    val description = keyDescription(data.code)
    val shape = style.shape()
    Box(
        modifier = modifier
            .padding(horizontal = 3.dp, vertical = 4.dp)
            .clip(shape)
            .background(style.background(Color.LightGray), shape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .semantics { if (description != null) contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        val foreground = style.foreground(Color.Black)
        val icon = keyIcon(data.code, evaluator)
        if (icon != null) {
            Icon(icon, contentDescription = null, tint = foreground)
        } else {
            val fontSize = style.fontSize(20.sp)
            Text(
                text = evaluator.computeLabel(data, functionKeyLabel(data.code, evaluator)),
                color = foreground,
                fontSize = fontSize * LocalSnyggTheme.current.fontSizeMultiplier,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun keyIcon(code: Int, evaluator: ComputingEvaluator): ImageVector? = when (code) {
    KeyCode.SHIFT -> if (evaluator.state.inputShiftState == InputShiftState.CAPS_LOCK) Icons.Filled.KeyboardCapslock else Icons.Filled.ArrowUpward
    KeyCode.CAPS_LOCK -> Icons.Filled.KeyboardCapslock
    KeyCode.DELETE -> Icons.AutoMirrored.Filled.Backspace
    KeyCode.VOICE_INPUT -> Icons.Filled.Mic
    KeyCode.ENTER -> if (enterActionLabel(evaluator) == null) Icons.AutoMirrored.Filled.KeyboardReturn else null
    else -> null
}

@Composable
private fun keyDescription(code: Int): String? = when (code) {
    KeyCode.SHIFT -> stringResource(R.string.key_shift)
    KeyCode.CAPS_LOCK -> stringResource(R.string.key_caps_lock)
    KeyCode.DELETE -> stringResource(R.string.key_delete)
    KeyCode.ENTER -> stringResource(R.string.key_enter)
    KeyCode.SPACE -> stringResource(R.string.key_space)
    KeyCode.VOICE_INPUT -> stringResource(R.string.key_voice_input)
    else -> null
}

@Composable
private fun functionKeyLabel(code: Int, evaluator: ComputingEvaluator): String = when (code) {
    KeyCode.SPACE -> evaluator.state.activeKeyboardLabel
    KeyCode.VIEW_SYMBOLS -> stringResource(R.string.key_view_symbols)
    KeyCode.VIEW_CHARACTERS -> stringResource(R.string.key_view_characters)
    KeyCode.ENTER -> enterActionLabel(evaluator).orEmpty()
    else -> ""
}

/** The label of the editor's IME action, e.g. "Send"; null where Enter types a new line. */
@Composable
private fun enterActionLabel(evaluator: ComputingEvaluator): String? {
    val info = evaluator.editorInfo
    val action = info.imeAction
    if (info.isNoEnterAction || action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED) return null
    return (LocalContext.current as? InputMethodService)?.getTextForImeAction(action)?.toString()
}
