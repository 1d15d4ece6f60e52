package dev.garroren.fennetec.ime.landscapeinput

/** Whether the keyboard shows the fullscreen extract view in landscape (pref keyboard.landscapeInputUiMode). */
enum class LandscapeInputUiMode {
    NEVER,
    ALWAYS,
    AUTOMATIC,
}
