package app.quamemex.keyboard.ai;

/**
 * Renaming a constant changes the HttpClientFailure message text.
 */
public enum HttpClientFailure$Kind {
    NETWORK,

    /**
     * The request timed out.
     */
    TIMEOUT;

    HttpClientFailure$Kind() {
    }
}
