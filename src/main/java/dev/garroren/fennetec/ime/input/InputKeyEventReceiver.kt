package dev.garroren.fennetec.ime.input

import dev.garroren.fennetec.ime.text.keyboard.TextKeyData

/** Receives the keys the [InputEventDispatcher] sends. */
interface InputKeyEventReceiver {
    fun onInputKeyDown(data: TextKeyData)

    fun onInputKeyUp(data: TextKeyData)
}
