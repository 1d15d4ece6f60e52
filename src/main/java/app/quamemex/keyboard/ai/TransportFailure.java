/*
 * Carries an AiError together with retry permission, an optional retry delay and a busy-service
 * flag.
 */
package app.quamemex.keyboard.ai;

public final class TransportFailure extends RuntimeException {

    public final AiError error;
    public final boolean retryAllowed;
    public final Long retryAfterMillis;
    public final boolean serviceBusy;

    public TransportFailure(AiError error, Throwable cause, boolean retryAllowed, Long retryAfterMillis, boolean serviceBusy, int mask) {
        // Each set mask bit (2, 4, 8, 0x10) discards the matching argument in favour of a default;
        // for example, mask 6 drops the cause and forces retryAllowed to false.
        super((mask & 2) != 0 ? null : cause);
        this.error = error;
        this.retryAllowed = (mask & 4) != 0 ? false : retryAllowed;
        this.retryAfterMillis = (mask & 8) != 0 ? null : retryAfterMillis;
        this.serviceBusy = (mask & 0x10) != 0 ? false : serviceBusy;
    }
}
