package app.quamemex.keyboard.ai;

/** Recovery state of an interrupted AI request. */
public enum AiRecoveryState {
    /**
     * The three states only describe ongoing recovery. None of them marks recovery as finished or
     * given up.
     */
    RECONNECTING,
    WAITING_FOR_NETWORK,
    SERVICE_BUSY_RETRYING,
}
