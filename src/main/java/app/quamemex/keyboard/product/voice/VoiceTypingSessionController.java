/*
 * Holds voice typing session state in a state flow that starts at Idle, alongside a list of
 * buffered final segments, an editor token and a generation counter. close resets the buffer and
 * token, bumps the counter and publishes Stopped.
 */
package app.quamemex.keyboard.product.voice;

import dev.garroren.fennetec.FlorisImeService$$ExternalSyntheticLambda26;

import java.util.ArrayList;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

public final class VoiceTypingSessionController implements AutoCloseable {
    public final StateFlowImpl mutableState = FlowKt.MutableStateFlow(VoiceTypingState$Idle.INSTANCE);
    public final ArrayList bufferedFinalSegments = new ArrayList();
    public Object activeEditorToken;
    /**
     * Only close changes this here, adding one on each call.
     */
    public long generation;

    public VoiceTypingSessionController(FlorisImeService$$ExternalSyntheticLambda26 onFinalSegment, FlorisImeService$$ExternalSyntheticLambda26 onPartialSegment) {
        new ReadonlyStateFlow(mutableState);
    }

    @Override
    public final void close() {
        bufferedFinalSegments.clear();
        generation++;
        activeEditorToken = null;
        // A null expected state makes updateState an unconditional set, and an equal value already
        // present is not emitted again.
        mutableState.updateState(null, VoiceTypingState$Stopped.INSTANCE);
    }
}
