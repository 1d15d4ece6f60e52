package dev.garroren.fennetec.ime.input

import dev.garroren.fennetec.ime.text.keyboard.TextKeyData

/**
 * Hands key presses, from the on-screen keys and the physical keyboard, to [keyEventReceiver].
 */
class InputEventDispatcher(var keyEventReceiver: InputKeyEventReceiver?) {
    fun sendDown(data: TextKeyData) {
        keyEventReceiver?.onInputKeyDown(data)
    }

    fun sendUp(data: TextKeyData) {
        keyEventReceiver?.onInputKeyUp(data)
    }

    fun sendDownUp(data: TextKeyData) {
        sendDown(data)
        sendUp(data)
    }
}
