package dev.garroren.fennetec.ime.smartbar

/** Where the incognito indicator shows while incognito mode is active (pref keyboard.incognitoDisplayMode). */
enum class IncognitoDisplayMode {
    HIDDEN,
    DISPLAY_BEHIND_KEYBOARD,
}
