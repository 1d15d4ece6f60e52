package app.quamemex.keyboard.product.ui

/**
 * The brand, scrim and error colours have fixed defaults, so palettes that omit them get identical
 * values. Read as ARGB, only scrim is translucent: alpha 0xED is 237/255, about 93%.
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

internal fun ImeSemanticColor.toComposeColor(): androidx.compose.ui.graphics.Color =
    androidx.compose.ui.graphics.Color(argb).copy(alpha = composeAlpha)

private fun c(argb: Long) = ImeSemanticColor(argb)

/** The keyboard's colours for each AI-control skin. */
internal fun mojikeyImeSemanticPalette(skin: KeyboardAiControlSkin): MojikeyImeSemanticPalette =
    when (skin) {
        KeyboardAiControlSkin.BLUE_ORANGE -> MojikeyImeSemanticPalette(
            canvas = c(0xFFF6F8FC), surface = c(0xFFFFFFFF), raisedSurface = c(0xFFFFFFFF),
            selectedSurface = c(0xFFDCE6FD), selectedContent = c(0xFF0A2A6B), secondarySurface = c(0xFFE6EAF2),
            primary = c(0xFF1F5FD6), primaryVariant = c(0xFF17357A), onPrimary = c(0xFFFFFFFF),
            secondary = c(0xFFF26B1D), secondaryVariant = c(0xFFC9500F), outline = c(0xFFCBD1DC),
            label = c(0xFF14171F), secondaryContent = c(0xFF505868), mutedLabel = c(0xFF6B7385),
            disabledLabel = c(0xFFA0A7B5), keyHint = c(0xFF8A93A6),
            controls = MojikeyImeControlPalette(
                actionText = c(0xFF14171F), actionFill = c(0xFFFFFFFF),
                selectedSurface = c(0xFF1F5FD6), selectedContent = c(0xFFFFFFFF),
                secondarySurface = c(0xFFFDE3D2), secondaryContent = c(0xFF5A2305),
                outline = c(0xFF1F5FD6), actionContent = c(0xFFF26B1D),
                idleSurface = c(0xFFE6EAF2), idleContent = c(0xFF14171F),
                disabledSurface = c(0xFFF0F2F6), disabledContent = c(0xFFA0A7B5),
            ),
        )
        KeyboardAiControlSkin.NEUTRAL -> MojikeyImeSemanticPalette(
            canvas = c(0xFFF2F2F2), surface = c(0xFFFAFAFA), raisedSurface = c(0xFFFFFFFF),
            selectedSurface = c(0xFFDDDDDD), selectedContent = c(0xFF1A1A1A), secondarySurface = c(0xFFE8E8E8),
            primary = c(0xFF3A3A3A), primaryVariant = c(0xFF1A1A1A), onPrimary = c(0xFFFFFFFF),
            secondary = c(0xFF6E6E6E), secondaryVariant = c(0xFF4A4A4A), outline = c(0xFFC8C8C8),
            label = c(0xFF1A1A1A), secondaryContent = c(0xFF4A4A4A), mutedLabel = c(0xFF6E6E6E),
            disabledLabel = c(0xFFA8A8A8), keyHint = c(0xFF8C8C8C),
            controls = MojikeyImeControlPalette(
                actionText = c(0xFF1A1A1A), actionFill = c(0xFFFFFFFF),
                selectedSurface = c(0xFF3A3A3A), selectedContent = c(0xFFFFFFFF),
                secondarySurface = c(0xFFE8E8E8), secondaryContent = c(0xFF1A1A1A),
                outline = c(0xFF6E6E6E), actionContent = c(0xFF3A3A3A),
                idleSurface = c(0xFFE8E8E8), idleContent = c(0xFF1A1A1A),
                disabledSurface = c(0xFFF2F2F2), disabledContent = c(0xFFA8A8A8),
            ),
        )
        KeyboardAiControlSkin.INK_LIME -> MojikeyImeSemanticPalette(
            canvas = c(0xFFF7F8F1), surface = c(0xFFFFFFFF), raisedSurface = c(0xFFFFFFFF),
            selectedSurface = c(0xFFE9F8A8), selectedContent = c(0xFF1C1F16), secondarySurface = c(0xFFEFF7CF),
            primary = c(0xFF1C1F16), primaryVariant = c(0xFF27320A), onPrimary = c(0xFFD6F25C),
            secondary = c(0xFF6C8A00), secondaryVariant = c(0xFF4F6500), outline = c(0xFFD5D9C4),
            label = c(0xFF1C1F16), secondaryContent = c(0xFF27320A), mutedLabel = c(0xFF5F6352),
            disabledLabel = c(0xFFA3A792), keyHint = c(0xFF7D816E),
            controls = MojikeyImeControlPalette(
                actionText = c(0xFF1C1F16), actionFill = c(0xFFFFFFFF),
                selectedSurface = c(0xFF1C1F16), selectedContent = c(0xFFD6F25C),
                secondarySurface = c(0xFFEFF7CF), secondaryContent = c(0xFF27320A),
                outline = c(0xFF1C1F16), actionContent = c(0xFF6C8A00),
                idleSurface = c(0xFFEFF7CF), idleContent = c(0xFF1C1F16),
                disabledSurface = c(0xFFF1F2EA), disabledContent = c(0xFFA3A792),
            ),
        )
    }
