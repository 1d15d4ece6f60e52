/*
 * Builds the keyboard's base stylesheet from a semantic palette by registering rules on a
 * SnyggStylesheetEditor and then building it. Each element gets a general rule. Pressed-state
 * variants and rules narrowed by the key's "code" attribute then set the colours and font size for
 * function, enter and space keys. Every palette colour goes through color().
 */
package dev.garroren.fennetec.ime.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.quamemex.keyboard.product.ui.ImeSemanticColor
import app.quamemex.keyboard.product.ui.MojikeyImeSemanticPalette
import dev.garroren.fennetec.ime.text.key.KeyCode
import org.fennetec.lib.snygg.SnyggElementRule
import org.fennetec.lib.snygg.SnyggSelector
import org.fennetec.lib.snygg.SnyggStylesheet
import org.fennetec.lib.snygg.SnyggStylesheetEditor
import org.fennetec.lib.snygg.value.SnyggSpSizeValue
import org.fennetec.lib.snygg.value.SnyggStaticColorValue

/**
 * Wraps a semantic colour's packed ARGB int in a Compose Color, then in a static stylesheet value.
 */
private fun color(value: ImeSemanticColor) = SnyggStaticColorValue(Color(value.argb))

/**
 * The keyboard's stylesheet in the colours of [palette]: letter keys on raised surfaces, function
 * keys (attribute "code" negative) on the secondary surface, enter in the primary colour.
 */
fun florisImeThemeBaseStyle(palette: MojikeyImeSemanticPalette): SnyggStylesheet = SnyggStylesheetEditor().apply {
    // Key codes that receive the secondary-surface style through the attribute rule below, so
    // adding a code here restyles that key.
    val functionKeys = listOf(KeyCode.SHIFT, KeyCode.CAPS_LOCK, KeyCode.DELETE, KeyCode.VIEW_CHARACTERS, KeyCode.VIEW_SYMBOLS, KeyCode.VOICE_INPUT)
    FlorisImeUi.Window.elementName {
        background = color(palette.canvas)
        foreground = color(palette.label)
    }
    FlorisImeUi.Key.elementName {
        background = color(palette.raisedSurface)
        foreground = color(palette.label)
        // Letter keys use 20sp; the code-specific rules below set 14sp for function, enter and
        // space keys.
        fontSize = SnyggSpSizeValue(20.sp)
        shape = roundedCornerShape(12)
    }
    FlorisImeUi.Key.elementName(SnyggSelector.PRESSED) {
        background = color(palette.selectedSurface)
        foreground = color(palette.selectedContent)
    }
    // Matches key elements whose "code" attribute is any value in functionKeys.
    rule(SnyggElementRule(FlorisImeUi.Key.elementName, mapOf("code" to functionKeys))) {
        background = color(palette.secondarySurface)
        fontSize = SnyggSpSizeValue(14.sp)
    }
    rule(SnyggElementRule(FlorisImeUi.Key.elementName, mapOf("code" to listOf(KeyCode.ENTER)))) {
        background = color(palette.primary)
        foreground = color(palette.onPrimary)
        fontSize = SnyggSpSizeValue(14.sp)
    }
    // The space rule sets no background, only a muted 14sp label.
    rule(SnyggElementRule(FlorisImeUi.Key.elementName, mapOf("code" to listOf(KeyCode.SPACE)))) {
        foreground = color(palette.mutedLabel)
        fontSize = SnyggSpSizeValue(14.sp)
    }
    FlorisImeUi.Smartbar.elementName {
        background = color(palette.canvas)
    }
    FlorisImeUi.SmartbarCandidatesRow.elementName {
        foreground = color(palette.label)
    }
    FlorisImeUi.SmartbarCandidateWord.elementName {
        foreground = color(palette.label)
    }
    FlorisImeUi.SmartbarCandidateWord.elementName(SnyggSelector.PRESSED) {
        background = color(palette.selectedSurface)
    }
    FlorisImeUi.SmartbarCandidateClip.elementName {
        foreground = color(palette.label)
    }
    // Secondary candidate text is muted and uses the smallest size in this sheet, 12sp.
    FlorisImeUi.SmartbarCandidateWordSecondaryText.elementName {
        foreground = color(palette.mutedLabel)
        fontSize = SnyggSpSizeValue(12.sp)
    }
    FlorisImeUi.IncognitoModeIndicator.elementName {
        foreground = color(palette.keyHint)
    }
    FlorisImeUi.InlineAutofillChip.elementName {
        background = color(palette.surface)
        foreground = color(palette.label)
    }
}.build()
