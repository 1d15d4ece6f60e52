/*
 * Declares five constants, with no fields or behaviour, for classifying voice errors.
 */
package app.quamemex.keyboard.product.voice;

public enum VoiceErrorCategory {
    MODEL,
    AUDIO,
    RECOGNIZER,
    EDITOR,
    PERMISSION
}
