package app.quamemex.keyboard.ai;

/** Authorization failure carrying the related AI error. */
public final class AuthorizationFailure extends RuntimeException {
    public final AiError error;

    /**
     * RuntimeException(Throwable) derives the message from cause. The AI error travels separately
     * in the error field.
     */
    public AuthorizationFailure(AiError error, Exception cause) {
        super(cause);
        this.error = error;
    }
}
