/*
 * Lets AI code read editor snapshots and write text, keyed by an editor generation. Streamed
 * deltas advance an insertion anchor, which rollback later uses to remove the streamed text.
 */
package app.quamemex.keyboard.product.ai;

/**
 * Editor boundary implemented by the input-service wiring.
 */
public interface KeyboardAiEditorPort {
    KeyboardAiEditorSnapshot snapshot(long generation);
    KeyboardAiAutoCommitContext captureAutoCommitContext(long generation);
    boolean applyAutoCommit(KeyboardAiAutoCommitContext context, String text);
    KeyboardAiInsertionAnchor applyStreamDelta(KeyboardAiAutoCommitContext context, KeyboardAiInsertionAnchor anchor, String delta);
    boolean rollbackStreamedText(KeyboardAiAutoCommitContext context, KeyboardAiInsertionAnchor anchor);

    boolean apply(KeyboardAiEditorEffect effect);
}
