/*
 * Collects the semantic colors of the input method theme, from canvas and surfaces through labels
 * and hints, and nests the control palette, so one value carries a whole color scheme.
 */
package app.quamemex.keyboard.product.ui

/**
 * Only the last six colors have defaults. Every other field must be given, and a theme passes
 * those six only to override them.
 */
data class MojikeyImeSemanticPalette(
    val canvas: ImeSemanticColor,
    val surface: ImeSemanticColor,
    val raisedSurface: ImeSemanticColor,
    val selectedSurface: ImeSemanticColor,
    val selectedContent: ImeSemanticColor,
    val secondarySurface: ImeSemanticColor,
    val primary: ImeSemanticColor,
    val primaryVariant: ImeSemanticColor,
    val onPrimary: ImeSemanticColor,
    val secondary: ImeSemanticColor,
    val secondaryVariant: ImeSemanticColor,
    val outline: ImeSemanticColor,
    val label: ImeSemanticColor,
    val secondaryContent: ImeSemanticColor,
    val mutedLabel: ImeSemanticColor,
    val disabledLabel: ImeSemanticColor,
    val keyHint: ImeSemanticColor,
    val controls: MojikeyImeControlPalette,
    val brandCoral: ImeSemanticColor = ImeSemanticColor(0xFFF45F5C),
    val brandBlue: ImeSemanticColor = ImeSemanticColor(0xFF2F7FEA),
    val brandYellow: ImeSemanticColor = ImeSemanticColor(0xFFFFC85A),
    val scrim: ImeSemanticColor = ImeSemanticColor(0xED404249),
    val error: ImeSemanticColor = ImeSemanticColor(0xFFB3261E),
    val errorSoft: ImeSemanticColor = ImeSemanticColor(0xFFFFB4AB),
)
