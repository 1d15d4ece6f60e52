package dev.garroren.fennetec.app

/**
 * Where the keyboard (or any caller) asks the app to open, sent by [id] in the APP_DESTINATION
 * extra. The shell maps each to a tab by its position, so the order is the shell's.
 */
enum class MojikeyAppDestination(val id: String) {
    HOME("home"),
    MY("my"),
    WRITE("write"),
    PERSONA_MARKET("persona_market"),
    MY_PERSONAS("my_personas"),
    CUSTOM_PERSONA("custom_persona"),
    KEYBOARD_SKIN("keyboard_skin"),
    HOME_ALIAS("main");

    companion object {
        /** The destination with [id]; an unknown or missing id opens HOME. */
        fun fromId(id: String?): MojikeyAppDestination = entries.firstOrNull { it.id == id } ?: HOME
    }
}
