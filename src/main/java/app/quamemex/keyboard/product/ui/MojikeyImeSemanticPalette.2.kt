/*
 * Builds the full set of semantic colors for one keyboard skin and converts those colors for two
 * renderers. mojikeyImeSemanticPalette chooses a palette by skin. The WarmPaper palette reuses the
 * file-private Old constants, so one constant can color several roles, while the other two skins
 * give every role its own inline literal. snyggColor hands a color's red, green and blue bytes to
 * the Snygg editor. toComposeColor builds a Compose Color and then replaces its alpha with the
 * color's composeAlpha. The palette function keeps no state and constructs a new palette object on
 * each call.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.ui.graphics.Color
import org.fennetec.lib.snygg.SnyggSinglePropertySetEditor
import org.fennetec.lib.snygg.value.SnyggStaticColorValue

/**
 * Used only for the WarmPaper panel.
 */
private val OldWarmPaper = ImeSemanticColor(0xFFFAF1E6)

/**
 * Shared by keyboardSurface, settingsButton and closePressedSurface in WarmPaper, so changing it
 * recolors all three.
 */
private val OldNeutralIdleSurface = ImeSemanticColor(0xFFF5E8DA)

/**
 * Shared by letterKey and functionKey in WarmPaper.
 */
private val OldRaisedSurface = ImeSemanticColor(0xFFFEF7ED)

/**
 * Fills nine WarmPaper roles: letterKeyText, primaryKey, composingBackground, shiftActiveContent,
 * and the controls wordButton, wordText, aiText, actionPressedText and settingsPressedIcon. A
 * change here touches all nine.
 */
private val OldInk = ImeSemanticColor(0xFF120A3A)

/**
 * Shared by i18nText and the controls caption.
 */
private val OldMutedInk = ImeSemanticColor(0xFF6E675F)

private val OldDisabledInk = ImeSemanticColor(0xFF978E84)

/**
 * Shared by functionKeyPressed and the controls actionButton.
 */
private val OldOrange = ImeSemanticColor(0xFFFF4F17)

private val OldOrangePressed = ImeSemanticColor(0xFFE03908)

private val OldMineralGreen = ImeSemanticColor(0xFF3D8A5E)

private val OldMineralGreenPressed = ImeSemanticColor(0xFF2B6F49)

/**
 * Shared by letterKeyPressed, heroButtonFocusBorder, and the controls aiButton and actionText.
 */
private val OldSelectedGreen = ImeSemanticColor(0xFF5B9464)

private val OldKeyBorder = ImeSemanticColor(0xFFD8CEC4)

private val OldControlBorder = ImeSemanticColor(0xFF29204F)

/**
 * The when is an expression with no else branch, so it must cover every skin. Adding a skin means
 * adding a branch here before the code compiles.
 */
internal fun mojikeyImeSemanticPalette(
    skin: KeyboardAiControlSkin,
): MojikeyImeSemanticPalette = when (skin) {
    // Every role in this branch points at one of the Old constants above, so edits to those
    // constants show up here and nowhere else.
    KeyboardAiControlSkin.WarmPaper -> MojikeyImeSemanticPalette(
        panel = OldWarmPaper,
        keyboardSurface = OldNeutralIdleSurface,
        letterKey = OldRaisedSurface,
        letterKeyPressed = OldSelectedGreen,
        letterKeyText = OldInk,
        functionKey = OldRaisedSurface,
        functionKeyPressed = OldOrange,
        functionKeyText = OldOrangePressed,
        primaryKey = OldInk,
        primaryKeyPressed = OldMineralGreen,
        primaryKeyText = OldMineralGreenPressed,
        keyBorder = OldKeyBorder,
        composingBackground = OldInk,
        shiftActiveContent = OldInk,
        i18nText = OldMutedInk,
        heroButtonText = OldDisabledInk,
        heroButtonFocusBorder = OldSelectedGreen,
        controls = MojikeyImeControlPalette(
            wordButton = OldInk,
            actionButton = OldOrange,
            aiButton = OldSelectedGreen,
            wordText = OldInk,
            actionText = OldSelectedGreen,
            aiText = OldInk,
            wordBorder = OldControlBorder,
            actionPressedText = OldInk,
            settingsButton = OldNeutralIdleSurface,
            settingsPressedIcon = OldInk,
            closePressedSurface = OldNeutralIdleSurface,
            caption = OldMutedInk,
        ),
    )
    // Every color here is an inline literal, so changing one affects only that role in this skin.
    KeyboardAiControlSkin.CandyDeck -> MojikeyImeSemanticPalette(
        panel = ImeSemanticColor(0xFFFFFDF7),
        keyboardSurface = ImeSemanticColor(0xFFFFFEFA),
        letterKey = ImeSemanticColor(0xFFFFFFFF),
        letterKeyPressed = ImeSemanticColor(0xFFCBFF00),
        letterKeyText = ImeSemanticColor(0xFF090909),
        functionKey = ImeSemanticColor(0xFFF4F4EC),
        functionKeyPressed = ImeSemanticColor(0xFFCBFF00),
        functionKeyText = ImeSemanticColor(0xFFB5E600),
        primaryKey = ImeSemanticColor(0xFF090909),
        primaryKeyPressed = ImeSemanticColor(0xFF151515),
        primaryKeyText = ImeSemanticColor(0xFF000000),
        keyBorder = ImeSemanticColor(0xFF151515),
        composingBackground = ImeSemanticColor(0xFF090909),
        shiftActiveContent = ImeSemanticColor(0xFF151515),
        i18nText = ImeSemanticColor(0xFF5B5B54),
        heroButtonText = ImeSemanticColor(0xFF929289),
        heroButtonFocusBorder = ImeSemanticColor(0xFFB5E600),
        controls = MojikeyImeControlPalette(
            wordButton = ImeSemanticColor(0xFF151515),
            actionButton = ImeSemanticColor(0xFFCBFF00),
            aiButton = ImeSemanticColor(0xFFCBFF00),
            wordText = ImeSemanticColor(0xFF090909),
            actionText = ImeSemanticColor(0xFFF4F4EC),
            aiText = ImeSemanticColor(0xFF151515),
            wordBorder = ImeSemanticColor(0xFF151515),
            actionPressedText = ImeSemanticColor(0xFF090909),
            settingsButton = ImeSemanticColor(0xFFFFFEFA),
            settingsPressedIcon = ImeSemanticColor(0xFF090909),
            closePressedSurface = ImeSemanticColor(0xFFF4F4EC),
            caption = ImeSemanticColor(0xFF929289),
        ),
    )
    // Like CandyDeck, this branch uses only inline literals, and none of them is shared with
    // another skin.
    KeyboardAiControlSkin.BlueBlockKeyboard -> MojikeyImeSemanticPalette(
        panel = ImeSemanticColor(0xFFFFFCF7),
        keyboardSurface = ImeSemanticColor(0xFFFFFEFB),
        letterKey = ImeSemanticColor(0xFFFFFFFF),
        letterKeyPressed = ImeSemanticColor(0xFFDCEAFF),
        letterKeyText = ImeSemanticColor(0xFF081A3A),
        functionKey = ImeSemanticColor(0xFFEDF4FF),
        functionKeyPressed = ImeSemanticColor(0xFFFF4E1A),
        functionKeyText = ImeSemanticColor(0xFFE63A08),
        primaryKey = ImeSemanticColor(0xFFFFFFFF),
        primaryKeyPressed = ImeSemanticColor(0xFF1C64E8),
        primaryKeyText = ImeSemanticColor(0xFF104CB5),
        keyBorder = ImeSemanticColor(0xFFE6E1D8),
        composingBackground = ImeSemanticColor(0xFF081A3A),
        shiftActiveContent = ImeSemanticColor(0xFF1C64E8),
        i18nText = ImeSemanticColor(0xFF60708E),
        heroButtonText = ImeSemanticColor(0xFF9AA5B8),
        heroButtonFocusBorder = ImeSemanticColor(0xFF1C64E8),
        controls = MojikeyImeControlPalette(
            wordButton = ImeSemanticColor(0xFF1C64E8),
            actionButton = ImeSemanticColor(0xFFFF4E1A),
            aiButton = ImeSemanticColor(0xFFDCEAFF),
            wordText = ImeSemanticColor(0xFF081A3A),
            actionText = ImeSemanticColor(0xFFEDF4FF),
            aiText = ImeSemanticColor(0xFF1C64E8),
            wordBorder = ImeSemanticColor(0xFFE6E1D8),
            actionPressedText = ImeSemanticColor(0xFFFFFFFF),
            settingsButton = ImeSemanticColor(0xFFFFFEFB),
            settingsPressedIcon = ImeSemanticColor(0xFF081A3A),
            closePressedSurface = ImeSemanticColor(0xFFEDF4FF),
            caption = ImeSemanticColor(0xFF9AA5B8),
        ),
    )
}

/**
 * Shifts and masks argb to take one byte per channel. For example, 0xFF112233 gives red 0x11,
 * green 0x22 and blue 0x33. Alpha is always passed as 1f, so neither the argb alpha byte nor
 * composeAlpha reaches the Snygg value.
 */
internal fun SnyggSinglePropertySetEditor.snyggColor(color: ImeSemanticColor): SnyggStaticColorValue =
    rgbaColor(
        ((color.argb shr 16) and 0xFF).toInt(),
        ((color.argb shr 8) and 0xFF).toInt(),
        (color.argb and 0xFF).toInt(),
        1f,
    )

/**
 * Color(argb) reads alpha from the argb value, and copy then replaces that alpha with
 * composeAlpha, so composeAlpha alone decides opacity in Compose.
 */
internal fun ImeSemanticColor.toComposeColor(): Color = Color(argb).copy(alpha = composeAlpha)
