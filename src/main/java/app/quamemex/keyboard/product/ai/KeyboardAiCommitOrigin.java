package app.quamemex.keyboard.product.ai;

/**
 * Source of a commit: an explicit user request or an AI-generated reply.
 */
public enum KeyboardAiCommitOrigin {
    USER_REQUESTED,
    AI_GENERATED_REPLY,
}
