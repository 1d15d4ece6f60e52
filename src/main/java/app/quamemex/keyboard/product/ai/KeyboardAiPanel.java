package app.quamemex.keyboard.product.ai;

/** Panels the keyboard can show. */
public enum KeyboardAiPanel {
    KEYBOARD,
    REPLY,
    SCREENSHOT,
    REWRITE,
    OPENING,
    TRANSLATE,
    STICKERS,
    MORE,
}
