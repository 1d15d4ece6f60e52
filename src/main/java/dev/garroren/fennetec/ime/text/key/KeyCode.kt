package dev.garroren.fennetec.ime.text.key

/**
 * Key codes: a character key's code is its code point, function keys have negative codes.
 */
object KeyCode {
    const val SPACE = 32
    const val ENTER = 10

    const val SHIFT = -11
    const val CAPS_LOCK = -13
    const val DELETE = -7
    const val VIEW_CHARACTERS = -201
    const val VIEW_SYMBOLS = -202
    const val VOICE_INPUT = -233
}
