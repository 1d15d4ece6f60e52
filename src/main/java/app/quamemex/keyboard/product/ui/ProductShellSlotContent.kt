/*
 * Provides small composable slots for install and selection indicators. Each function captures its
 * flag when called and returns a lambda for a larger layout to place.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ProductShellSlotContent {
    /**
     * Draws a white check only when installed; otherwise the slot composes nothing at all.
     */
    operator fun invoke(isInstalled: Boolean): @Composable () -> Unit = {
        if (isInstalled) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.padding(4.dp),
            )
        }
    }

    fun marketInstallIcon(isInstalled: Boolean): @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // Cross-fades between an add icon and a check icon whenever the captured install flag
            // differs from the value in the previous composition.
            AnimatedContent(
                targetState = isInstalled,
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "marketInstallIcon",
            ) { installed ->
                Icon(
                    imageVector = if (installed) Icons.Default.Check else Icons.Default.Add,
                    contentDescription = null,
                )
            }
        }
    }

    /**
     * With onClick null, the button handles no clicks itself, so the selected state changes only
     * through the flag passed in.
     */
    fun radioIndicator(selected: Boolean): @Composable () -> Unit = {
        RadioButton(selected = selected, onClick = null)
    }
}
