/*
 * Holds the colors for interactive controls, grouped as surface and content for the action,
 * selected, secondary, idle and disabled states, plus an outline.
 */
package app.quamemex.keyboard.product.ui

data class MojikeyImeControlPalette(
    val actionText: ImeSemanticColor,
    val actionFill: ImeSemanticColor,
    val selectedSurface: ImeSemanticColor,
    val selectedContent: ImeSemanticColor,
    val secondarySurface: ImeSemanticColor,
    val secondaryContent: ImeSemanticColor,
    val outline: ImeSemanticColor,
    val actionContent: ImeSemanticColor,
    val idleSurface: ImeSemanticColor,
    val idleContent: ImeSemanticColor,
    val disabledSurface: ImeSemanticColor,
    val disabledContent: ImeSemanticColor,
)
