package dev.garroren.fennetec.ime.text.keyboard

import dev.garroren.fennetec.ime.text.key.KeyCode

/**
 * What a key sends: its [code] (a code point for characters, a negative [KeyCode] otherwise) and
 * the [label] it shows.
 */
data class TextKeyData(val code: Int, val label: String) {
    val isCharacter: Boolean get() = code > 0 && code != KeyCode.SPACE && code != KeyCode.ENTER

    /** The text a character key types, upper case while [shifted]. */
    fun asString(shifted: Boolean): String {
        val text = String(Character.toChars(code))
        return if (shifted) text.uppercase() else text
    }

    companion object {
        val SHIFT = TextKeyData(KeyCode.SHIFT, "shift")
        val CAPS_LOCK = TextKeyData(KeyCode.CAPS_LOCK, "caps_lock")
        val DELETE = TextKeyData(KeyCode.DELETE, "delete")
        val SPACE = TextKeyData(KeyCode.SPACE, "space")
        val ENTER = TextKeyData(KeyCode.ENTER, "enter")
        val VIEW_CHARACTERS = TextKeyData(KeyCode.VIEW_CHARACTERS, "view_characters")
        val VIEW_SYMBOLS = TextKeyData(KeyCode.VIEW_SYMBOLS, "view_symbols")
        val VOICE_INPUT = TextKeyData(KeyCode.VOICE_INPUT, "voice_input")

        private val functionKeys = listOf(SHIFT, CAPS_LOCK, DELETE, SPACE, ENTER, VIEW_CHARACTERS, VIEW_SYMBOLS, VOICE_INPUT)
            .associateBy { it.label }

        /** A key of a layout file: a function key's name, or the one character a character key types. */
        fun fromLayoutName(name: String): TextKeyData = functionKeys[name]
            ?: TextKeyData(name.codePointAt(0), name).also {
                require(name.codePointCount(0, name.length) == 1) { "Unknown key \"$name\"" }
            }
    }
}
