package dev.garroren.fennetec.ime.keyboard

/** A keyboard the layout can show, e.g. a text keyboard. */
abstract class Keyboard {
    abstract val mode: KeyboardMode
}

/** The layers of the text keyboard; [layerName] names a layer in the layout file. */
enum class KeyboardMode(val layerName: String) {
    CHARACTERS("characters"),
    SYMBOLS("symbols"),
}

enum class InputShiftState {
    UNSHIFTED,
    SHIFTED_MANUAL,
    SHIFTED_AUTOMATIC,
    CAPS_LOCK,
}
