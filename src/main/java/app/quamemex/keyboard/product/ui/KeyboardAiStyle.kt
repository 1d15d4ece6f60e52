package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Text, muted text and raised-surface colours of the keyboard's AI panels, from the current skin. */
val keyboardText: Color get() = KeyboardAiControlStyle.palette.label.toComposeColor()

val keyboardMuted: Color get() = KeyboardAiControlStyle.palette.mutedLabel.toComposeColor()

val keyboardRaised: Color get() = KeyboardAiControlStyle.palette.raisedSurface.toComposeColor()

/** A click on a keyboard panel control; a disabled control takes no clicks. */
fun Modifier.imeClickable(enabled: Boolean, onClick: () -> Unit): Modifier =
    clickable(enabled = enabled, onClick = onClick)
