/*
 * Shared editor port whose boolean operations return false, whose anchor and context operations
 * return null, and whose snapshot wraps only the requested value.
 */
package app.quamemex.keyboard.product.ui;

import app.quamemex.keyboard.product.ai.KeyboardAiEditorEffect;
import app.quamemex.keyboard.product.ai.KeyboardAiEditorPort;
import app.quamemex.keyboard.product.ai.KeyboardAiEditorSnapshot;
import app.quamemex.keyboard.product.ai.KeyboardAiInsertionAnchor;

import coil3.memory.RealStrongMemoryCache;

// Editor port for the tour: it never edits anything and reports every edit as not applied.
public final class TourEditorPort implements KeyboardAiEditorPort {
    /**
     * It holds no state, so one shared instance serves every caller.
     */
    public static final TourEditorPort INSTANCE = new TourEditorPort();

    @Override // app.quamemex.keyboard.product.ai.KeyboardAiEditorPort
    public final boolean apply(KeyboardAiEditorEffect keyboardAiEditorEffect) {
        return false;
    }

    @Override // app.quamemex.keyboard.product.ai.KeyboardAiEditorPort
    public final KeyboardAiEditorSnapshot snapshot(long j) {
        // The snapshot carries only the given long; no editor text is read.
        return new KeyboardAiEditorSnapshot(j);
    }

    @Override // app.quamemex.keyboard.product.ai.KeyboardAiEditorPort
    public final boolean applyAutoCommit(RealStrongMemoryCache context, String text) {
        // Null arguments still throw a NullPointerException even though the result is false either
        // way.
        context.getClass();
        text.getClass();
        return false;
    }

    @Override // app.quamemex.keyboard.product.ai.KeyboardAiEditorPort
    public final KeyboardAiInsertionAnchor applyStreamDelta(RealStrongMemoryCache context, KeyboardAiInsertionAnchor keyboardAiInsertionAnchor, String text) {
        context.getClass();
        keyboardAiInsertionAnchor.getClass();
        text.getClass();
        return null;
    }

    @Override // app.quamemex.keyboard.product.ai.KeyboardAiEditorPort
    public final RealStrongMemoryCache captureAutoCommitContext(long j) {
        // A caller that passes this null context on to applyAutoCommit or applyStreamDelta fails
        // the null check there.
        return null;
    }

    @Override // app.quamemex.keyboard.product.ai.KeyboardAiEditorPort
    public final boolean rollbackStreamedText(RealStrongMemoryCache context, KeyboardAiInsertionAnchor keyboardAiInsertionAnchor) {
        context.getClass();
        return false;
    }
}
