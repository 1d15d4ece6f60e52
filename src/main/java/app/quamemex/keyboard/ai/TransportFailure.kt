package app.quamemex.keyboard.ai

/**
 * Each argument has a default: no cause, retryAllowed false, retryAfterMillis null and
 * serviceBusy false. For example, TransportFailure(error) keeps only error.
 */
class TransportFailure(
    @JvmField val error: AiError,
    cause: Throwable? = null,
    @JvmField val retryAllowed: Boolean = false,
    @JvmField val retryAfterMillis: Long? = null,
    @JvmField val serviceBusy: Boolean = false,
) : RuntimeException(cause)
