package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Skins of the keyboard's AI controls; the stored value is the name. */
enum class KeyboardAiControlSkin {
    BLUE_ORANGE,
    NEUTRAL,
    INK_LIME;

    val storageId: String get() = name
}

/** The AI-control skin the keyboard draws with; compositions reading it follow changes. */
object KeyboardAiControlStyle {
    var skin by mutableStateOf(KeyboardAiControlSkin.BLUE_ORANGE)

    val palette: MojikeyImeSemanticPalette get() = mojikeyImeSemanticPalette(skin)

    val colors: KeyboardAiControlColors
        get() = palette.controls.run {
            KeyboardAiControlColors(
                actionText.toComposeColor(), actionFill.toComposeColor(),
                selectedSurface.toComposeColor(), selectedContent.toComposeColor(),
                secondarySurface.toComposeColor(), secondaryContent.toComposeColor(),
                outline.toComposeColor(), actionContent.toComposeColor(),
                idleSurface.toComposeColor(), idleContent.toComposeColor(),
                disabledSurface.toComposeColor(), disabledContent.toComposeColor(),
            )
        }
}

/** The skin stored in prefs `internal.keyboardAiSkin`; unknown or empty values give the default. */
fun keyboardAiControlSkinFromStorage(raw: String?): KeyboardAiControlSkin =
    KeyboardAiControlSkin.entries.firstOrNull { it.storageId == raw } ?: KeyboardAiControlSkin.BLUE_ORANGE

fun applyKeyboardAiControlSkin(skin: KeyboardAiControlSkin) {
    KeyboardAiControlStyle.skin = skin
}
