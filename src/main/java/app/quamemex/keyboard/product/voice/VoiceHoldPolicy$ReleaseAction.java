/*
 * Declares three release outcomes: do nothing, finish and drain, or abort.
 */
package app.quamemex.keyboard.product.voice;

public enum VoiceHoldPolicy$ReleaseAction {
    NONE,
    FINISH_AND_DRAIN,
    ABORT
}
