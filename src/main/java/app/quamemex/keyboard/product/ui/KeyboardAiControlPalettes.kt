/*
 * Defines the full colour set of each AI-control skin and turns its controls subset into Compose
 * colours. mojikeyImeSemanticPalette maps a skin to a MojikeyImeSemanticPalette whose entries are
 * hexadecimal literals wrapped by c. keyboardAiControlColors takes the controls part and converts
 * each entry with toComposeColor, in the positional order KeyboardAiControlColors declares.
 * KeyboardAiControlStyle calls both functions on every read of its palette and colours, so nothing
 * is cached.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.ui.graphics.Color

/**
 * copy(alpha = composeAlpha) replaces whatever alpha the argb value carries, so the final opacity
 * always comes from composeAlpha.
 */
internal fun ImeSemanticColor.toComposeColor(): Color = Color(argb).copy(alpha = composeAlpha)

/**
 * A short wrapper so each palette reads as a compact table of literals.
 */
private fun c(argb: Long) = ImeSemanticColor(argb)

/**
 * The keyboard's colours for an AI-control skin: the keys and bars (FlorisImeTheme's base style)
 * and the AI controls. The skins' main colours are the ones their cards name.
 */
internal fun mojikeyImeSemanticPalette(skin: KeyboardAiControlSkin): MojikeyImeSemanticPalette = when (skin) {
    // The `when` is an expression over an enum, so adding a skin fails to compile until it has a
    // branch here.
    KeyboardAiControlSkin.BLUE_ORANGE -> MojikeyImeSemanticPalette(
        canvas = c(0xFFDCEAFF), surface = c(0xFFFFFFFF), raisedSurface = c(0xFFFFFFFF),
        selectedSurface = c(0xFF1C64E8), selectedContent = c(0xFFFFFFFF), secondarySurface = c(0xFFB9D3FF),
        primary = c(0xFFFF4E1A), primaryVariant = c(0xFFE03E0C), onPrimary = c(0xFFFFFFFF),
        secondary = c(0xFF1C64E8), secondaryVariant = c(0xFF154FBA), outline = c(0xFF9DB8E0),
        label = c(0xFF10203A), secondaryContent = c(0xFF1C64E8), mutedLabel = c(0xFF55657F),
        disabledLabel = c(0xFF9AA6B8), keyHint = c(0xFF55657F),
        controls = MojikeyImeControlPalette(
            actionText = c(0xFFFFFFFF), actionFill = c(0xFFFF4E1A), selectedSurface = c(0xFF1C64E8),
            selectedContent = c(0xFFFFFFFF), secondarySurface = c(0xFFB9D3FF), secondaryContent = c(0xFF10203A),
            outline = c(0xFF9DB8E0), actionContent = c(0xFFFFFFFF), idleSurface = c(0xFFFFFFFF),
            idleContent = c(0xFF10203A), disabledSurface = c(0xFFE3EAF5), disabledContent = c(0xFF9AA6B8),
        ),
    )
    // In this skin the control outline uses the same value as label rather than the palette's
    // outline.
    KeyboardAiControlSkin.NEUTRAL -> MojikeyImeSemanticPalette(
        canvas = c(0xFFF5E8DA), surface = c(0xFFFEF7ED), raisedSurface = c(0xFFFEF7ED),
        selectedSurface = c(0xFF5B9464), selectedContent = c(0xFFFFFFFF), secondarySurface = c(0xFFE9D9C6),
        primary = c(0xFFFF4F17), primaryVariant = c(0xFFE03908), onPrimary = c(0xFFFFFFFF),
        secondary = c(0xFF5B9464), secondaryVariant = c(0xFF3D8A5E), outline = c(0xFFD8CEC4),
        label = c(0xFF29204F), secondaryContent = c(0xFF29204F), mutedLabel = c(0xFF6E675F),
        disabledLabel = c(0xFF978E84), keyHint = c(0xFF6E675F),
        controls = MojikeyImeControlPalette(
            actionText = c(0xFFFFFFFF), actionFill = c(0xFFFF4F17), selectedSurface = c(0xFF5B9464),
            selectedContent = c(0xFFFFFFFF), secondarySurface = c(0xFFE9D9C6), secondaryContent = c(0xFF29204F),
            outline = c(0xFF29204F), actionContent = c(0xFFFFFFFF), idleSurface = c(0xFFFEF7ED),
            idleContent = c(0xFF29204F), disabledSurface = c(0xFFEFE6DB), disabledContent = c(0xFF978E84),
        ),
    )
    // Here selected, primary and secondary share one value, and the content on them uses the
    // canvas value.
    KeyboardAiControlSkin.INK_LIME -> MojikeyImeSemanticPalette(
        canvas = c(0xFF151515), surface = c(0xFF222222), raisedSurface = c(0xFF2C2C2C),
        selectedSurface = c(0xFFCBFF00), selectedContent = c(0xFF151515), secondarySurface = c(0xFF3A3A3A),
        primary = c(0xFFCBFF00), primaryVariant = c(0xFFA8D400), onPrimary = c(0xFF151515),
        secondary = c(0xFFCBFF00), secondaryVariant = c(0xFFA8D400), outline = c(0xFF4A4A4A),
        label = c(0xFFF2F2F2), secondaryContent = c(0xFFCBFF00), mutedLabel = c(0xFFA0A0A0),
        disabledLabel = c(0xFF6A6A6A), keyHint = c(0xFFA0A0A0),
        controls = MojikeyImeControlPalette(
            actionText = c(0xFF151515), actionFill = c(0xFFCBFF00), selectedSurface = c(0xFFCBFF00),
            selectedContent = c(0xFF151515), secondarySurface = c(0xFF3A3A3A), secondaryContent = c(0xFFF2F2F2),
            outline = c(0xFF4A4A4A), actionContent = c(0xFF151515), idleSurface = c(0xFF2C2C2C),
            idleContent = c(0xFFF2F2F2), disabledSurface = c(0xFF262626), disabledContent = c(0xFF6A6A6A),
        ),
    )
}

/** The AI controls' colours of a palette. */
internal fun keyboardAiControlColors(palette: MojikeyImeSemanticPalette): KeyboardAiControlColors = with(palette.controls) {
    // Arguments are positional and all of type Color, so swapping two still compiles. The order
    // maps selectedSurface to actionSelectedFill, secondarySurface to actionSecondaryFill, outline
    // to actionBorder, idleSurface to actionIdleFill and disabledSurface to actionDisabledFill.
    KeyboardAiControlColors(
        actionText.toComposeColor(), actionFill.toComposeColor(), selectedSurface.toComposeColor(),
        selectedContent.toComposeColor(), secondarySurface.toComposeColor(), secondaryContent.toComposeColor(),
        outline.toComposeColor(), actionContent.toComposeColor(), idleSurface.toComposeColor(),
        idleContent.toComposeColor(), disabledSurface.toComposeColor(), disabledContent.toComposeColor(),
    )
}
