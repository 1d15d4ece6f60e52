package app.quamemex.keyboard.product.ai;

/**
 * Surface meaning of the transport + editor lifecycle.
 */
public enum KeyboardAiStreamStatus {
    IDLE,
    STREAMING,
    RECONNECTING,
    WAITING_FOR_NETWORK,
    SERVICE_BUSY_RETRYING,
    COMPLETE,
    TIMED_OUT,
    ERROR,
}
