package app.quamemex.keyboard.engine;

/**
 * Reason codes carried by InputEngineError and compared by identity in its equals.
 */
public enum InputEngineError$Code {
    NOT_READY,
    INVALID_CANDIDATE,
    NATIVE_FAILURE,
    SESSION_CLOSED
}
