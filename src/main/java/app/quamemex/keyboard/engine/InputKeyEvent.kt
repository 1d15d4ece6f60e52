package app.quamemex.keyboard.engine

/**
 * Key input handed to InputSession.process. All event types here compare by value.
 */
sealed interface InputKeyEvent {
    /**
     * Rejects values outside 0..0x10FFFF. Surrogate values pass, since they count as valid code
     * points. Two events are equal exactly when their code points match.
     */
    data class Character(val codePoint: Int) : InputKeyEvent {
        init {
            require(java.lang.Character.isValidCodePoint(codePoint))
        }
    }

    data object Backspace : InputKeyEvent

    data object Space : InputKeyEvent

    data object Enter : InputKeyEvent

    data object Escape : InputKeyEvent
}
