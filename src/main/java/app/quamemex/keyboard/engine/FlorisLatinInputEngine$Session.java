package app.quamemex.keyboard.engine;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

/**
 * Latin session that composes nothing itself: keys go back to the host, and candidate selection is
 * always refused.
 */
public final class FlorisLatinInputEngine$Session implements InputSession {
    public final AtomicBoolean closed;
    public final ReadonlyStateFlow state;

    public FlorisLatinInputEngine$Session(EngineConfig config) {
        // closed only moves from false to true. After that, process and selectCandidate report
        // SESSION_CLOSED as not recoverable.
        closed = new AtomicBoolean(false);
        InputState initial = new InputState(config.localeMode, null, null, null, null, 126);
        final StateFlowImpl mutableState = FlowKt.MutableStateFlow(initial);
        state = new ReadonlyStateFlow(mutableState);
    }

    @Override
    public final ReadonlyStateFlow getState() {
        return state;
    }

    @Override
    public final EngineEffect process(InputKeyEvent event) {
        if (closed.get()) {
            return new EngineEffect$Failure(
                new InputEngineError(InputEngineError$Code.SESSION_CLOSED, "Input session is closed", false)
            );
        }
        // Every key, Backspace and Enter included, is handed back unchanged for the host to apply.
        return new EngineEffect$ForwardToHost(event);
    }

    @Override
    public final EngineEffect selectCandidate_LKz830A(String candidateId) {
        if (closed.get()) {
            return new EngineEffect$Failure(
                new InputEngineError(InputEngineError$Code.SESSION_CLOSED, "Input session is closed", false)
            );
        }
        // Marked recoverable, unlike SESSION_CLOSED, because the session stays open after this
        // refusal.
        return new EngineEffect$Failure(
            new InputEngineError(
                InputEngineError$Code.INVALID_CANDIDATE,
                "Latin candidates are owned by the Floris NLP pipeline",
                true
            )
        );
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void close() {
        // compareAndSet makes repeated or concurrent close calls idempotent.
        closed.compareAndSet(false, true);
    }
}
