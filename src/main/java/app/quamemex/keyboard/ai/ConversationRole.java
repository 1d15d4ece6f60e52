package app.quamemex.keyboard.ai;

/** Speaker role of a conversation turn. */
public enum ConversationRole {
    /**
     * ConversationTurn stores no role and always reports OTHER.
     */
    USER,
    OTHER,
}
