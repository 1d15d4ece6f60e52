/*
 * An IllegalArgumentException subtype that carries a message and a cause.
 */
package app.quamemex.keyboard.ai;

public final class SseParseException extends IllegalArgumentException {

    public SseParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
