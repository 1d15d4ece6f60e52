/*
 * Describes an engine failure by code, a human-readable message and whether the session can
 * continue after it.
 */
package app.quamemex.keyboard.engine;

public final class InputEngineError {
    public final Code code;
    public final String message;
    /**
     * FlorisLatinInputEngine sets this to false for SESSION_CLOSED and to true for
     * INVALID_CANDIDATE.
     */
    public final boolean recoverable;

    public InputEngineError(Code code, String message, boolean recoverable) {
        this.code = code;
        this.message = message;
        this.recoverable = recoverable;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof InputEngineError) {
                InputEngineError inputEngineError = (InputEngineError) obj;
                // message must be non-null, because equals and hashCode call methods on it.
                if (this.code == inputEngineError.code && this.message.equals(inputEngineError.message) && this.recoverable == inputEngineError.recoverable) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.recoverable) + (this.code.hashCode() * 31 + this.message.hashCode()) * 31;
    }

    public final String toString() {
        return "InputEngineError(code=" + this.code + ", message=" + this.message + ", recoverable=" + this.recoverable + ")";
    }

    /**
     * These are the failure categories, of which the Latin session produces only INVALID_CANDIDATE
     * and SESSION_CLOSED.
     */
    public enum Code {
        NOT_READY,
        INVALID_CANDIDATE,
        NATIVE_FAILURE,
        SESSION_CLOSED
    }
}
