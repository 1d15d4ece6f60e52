/*
 * An authentication failure with a code, an HTTP status (0 when it arose on the device) and an
 * optional server retry delay.
 */
package app.quamemex.keyboard.product.auth;

public final class AuthException extends Exception {
    public final String code;
    public final int status;
    public final Integer retryAfterSeconds;

    public AuthException(String code, int status, Integer retryAfterSeconds) {
        // For example, code "expired" with status 401 gives "Auth failed: expired (HTTP 401)".
        super("Auth failed: " + code + " (HTTP " + status + ")");
        this.code = code;
        this.status = status;
        this.retryAfterSeconds = retryAfterSeconds;
    }

    public AuthException(String code, int status) {
        this(code, status, null);
    }

    /** A failure found on the device, with no HTTP status. */
    public AuthException(String code) {
        this(code, 0, null);
    }
}
