/*
 * Describes, as plain values, what one engine step asks for: committing or composing text,
 * deleting around the cursor, enter, forwarding a key, reporting a failure, or nothing.
 */
package app.quamemex.keyboard.engine

sealed interface EngineEffect {
    data class CommitText(val text: String, val cursorPosition: Int = 1) : EngineEffect

    data class SetComposingText(val text: String, val cursorPosition: Int = 1) : EngineEffect

    data object FinishComposingText : EngineEffect

    /**
     * By default, this deletes one unit before the cursor and none after it.
     */
    data class DeleteSurroundingText(val beforeLength: Int = 1, val afterLength: Int = 0) : EngineEffect

    data object PerformEnter : EngineEffect

    data class ForwardToHost(val event: InputKeyEvent) : EngineEffect

    data class Failure(val error: InputEngineError) : EngineEffect

    data object None : EngineEffect
}
