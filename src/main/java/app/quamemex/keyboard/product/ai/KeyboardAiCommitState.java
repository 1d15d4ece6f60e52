/*
 * States of inserting AI text: none, in progress, committed, unknown or rejected.
 */
package app.quamemex.keyboard.product.ai;

/**
 * Platform-visible insertion outcome.
 */
public enum KeyboardAiCommitState {
    NONE,
    COMMITTING,
    COMMITTED,
    COMMIT_UNKNOWN,
    REJECTED,
}
