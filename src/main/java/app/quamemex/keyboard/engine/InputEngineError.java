package app.quamemex.keyboard.engine;

import androidx.collection.IntIntPair$$ExternalSyntheticOutline0;

/**
 * recoverable is false for SESSION_CLOSED and true for a refused candidate in the Latin session.
 * Equality covers code, message and recoverable.
 */
public final class InputEngineError {
    public final InputEngineError$Code code;
    public final String message;
    public final boolean recoverable;

    public InputEngineError(InputEngineError$Code code, String message, boolean recoverable) {
        this.code = code;
        this.message = message;
        this.recoverable = recoverable;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof InputEngineError) {
                InputEngineError inputEngineError = (InputEngineError) obj;
                if (this.code == inputEngineError.code && this.message.equals(inputEngineError.message) && this.recoverable == inputEngineError.recoverable) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.recoverable) + IntIntPair$$ExternalSyntheticOutline0.m(this.code.hashCode() * 31, 31, this.message);
    }

    public final String toString() {
        return "InputEngineError(code=" + this.code + ", message=" + this.message + ", recoverable=" + this.recoverable + ")";
    }
}
