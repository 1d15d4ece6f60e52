package dev.garroren.fennetec.ime.smartbar.quickaction

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import dev.garroren.fennetec.ime.keyboard.FlorisImeSizing

/** The panel that takes the keyboard's place while the quick actions overflow is open; it holds no actions here. */
@Composable
fun QuickActionsOverflowPanel() {
    Box(modifier = Modifier.fillMaxWidth().height(FlorisImeSizing.keyboardUiHeight()))
}
