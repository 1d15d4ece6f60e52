package app.quamemex.keyboard.product.ai;

import coil3.memory.RealStrongMemoryCache;

/**
 * Editor boundary implemented by the input-service wiring.
 */
public interface KeyboardAiEditorPort {
    KeyboardAiEditorSnapshot snapshot(long generation);
    RealStrongMemoryCache captureAutoCommitContext(long generation);
    boolean applyAutoCommit(RealStrongMemoryCache context, String text);
    /**
     * Returns the anchor that the next delta or the rollback takes in place of the one passed in.
     */
    KeyboardAiInsertionAnchor applyStreamDelta(RealStrongMemoryCache context, KeyboardAiInsertionAnchor anchor, String delta);
    boolean rollbackStreamedText(RealStrongMemoryCache context, KeyboardAiInsertionAnchor anchor);

    boolean apply(KeyboardAiEditorEffect effect);
}
