package dev.garroren.fennetec.ime.keyboard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.garroren.fennetec.ime.window.LocalWindowController

/** Sizes of the keyboard UI. */
object FlorisImeSizing {
    val contentHorizontalInset = 4.dp

    val smartbarHeight = 40.dp

    /** The height of the keyboard area below the smartbar, as the window spec gives it. */
    @Composable
    fun keyboardUiHeight(): Dp = LocalWindowController.current.activeWindowSpec.collectAsState().value.props.keyboardHeight
}

/** A row height that overrides the one the keyboard area gives each row, e.g. while the AI panel shares it. */
val LocalKeyboardRowBaseHeight = compositionLocalOf<Dp?> { null }

@Composable
fun ProvideKeyboardRowBaseHeightOverride(height: Dp, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalKeyboardRowBaseHeight provides height, content = content)
}
