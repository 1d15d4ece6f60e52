/*
 * Exception used to signal that an SSE stream ended; the shared INSTANCE disables suppression and
 * stack traces, so throwing it again costs no trace capture.
 */
package app.quamemex.keyboard.ai;

/** Signals the end of an SSE stream. */
public final class EndOfSseStream extends RuntimeException {
    public static final EndOfSseStream INSTANCE = new EndOfSseStream((String) null, (Throwable) null, false, false);

    public EndOfSseStream(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
