package app.quamemex.keyboard.product.ui

import androidx.compose.ui.graphics.Color

/** Colours of the AI action controls, in the order of [MojikeyImeControlPalette]. */
data class KeyboardAiControlColors(
    val actionText: Color,
    val actionFill: Color,
    val actionSelectedFill: Color,
    val actionSelectedContent: Color,
    val actionSecondaryFill: Color,
    val actionSecondaryContent: Color,
    val actionBorder: Color,
    val actionContent: Color,
    val actionIdleFill: Color,
    val actionIdleContent: Color,
    val actionDisabledFill: Color,
    val actionDisabledContent: Color,
)
