package app.quamemex.keyboard.ai;

import java.io.IOException;

/**
 * Thrown for transport-level HTTP client failures, tagged with the [kind] of failure.
 */
public final class HttpClientFailure extends RuntimeException {
    public final Kind kind;

    public HttpClientFailure(final Kind kind, final IOException cause) {
        // The kind's enum name appears in the message, for example "HTTP client failure: TIMEOUT".
        super("HTTP client failure: " + kind, cause);
        this.kind = kind;
    }

    /**
     * Renaming a constant changes the HttpClientFailure message text.
     */
    public enum Kind {
        NETWORK,

        /**
         * The request timed out.
         */
        TIMEOUT;

        Kind() {
        }
    }
}
