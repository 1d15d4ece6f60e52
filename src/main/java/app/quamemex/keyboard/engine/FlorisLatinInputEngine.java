/*
 * Opens input sessions for Latin mode only, and a session does no composition of its own. Each key
 * event comes back as ForwardToHost, and candidate selection is refused with INVALID_CANDIDATE.
 * After close, both calls return a non-recoverable SESSION_CLOSED failure instead. The state flow
 * stays at the initial state for the locale mode and is never updated.
 */
package app.quamemex.keyboard.engine;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class FlorisLatinInputEngine implements InputEngine {
    public final InputSession open(EngineConfig engineConfig) {
        // Any other mode, such as PINYIN_SIMPLIFIED, throws IllegalArgumentException.
        if (!(engineConfig.localeMode == InputLocaleMode.LATIN)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return new Session(engineConfig);
    }

    public static final class Session implements InputSession {
        public final AtomicBoolean closed;
        public final StateFlow<InputState> state;

        public Session(EngineConfig config) {
            closed = new AtomicBoolean(false);
            InputState initial = InputStateKt.initialState(config.localeMode);
            // The mutable flow is kept only in this local and exposed read-only, so nothing can
            // move the state from its initial value.
            final MutableStateFlow<InputState> mutableState = StateFlowKt.MutableStateFlow(initial);
            state = FlowKt.asStateFlow(mutableState);
        }

        @Override
        public final StateFlow<InputState> getState() {
            return state;
        }

        @Override
        public final EngineEffect process(InputKeyEvent event) {
            // The closed flag is checked on every call, so events that arrive after close are
            // reported as failures rather than forwarded.
            if (closed.get()) {
                return new EngineEffect.Failure(
                    new InputEngineError(InputEngineError.Code.SESSION_CLOSED, "Input session is closed", false)
                );
            }
            return new EngineEffect.ForwardToHost(event);
        }

        @Override
        public final EngineEffect selectCandidate(String candidateId) {
            if (closed.get()) {
                return new EngineEffect.Failure(
                    new InputEngineError(InputEngineError.Code.SESSION_CLOSED, "Input session is closed", false)
                );
            }
            // This error is marked recoverable, unlike the closed-session error.
            return new EngineEffect.Failure(
                new InputEngineError(
                    InputEngineError.Code.INVALID_CANDIDATE,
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
            // compareAndSet only moves the flag from false to true, so repeated or concurrent
            // close calls have no further effect.
            closed.compareAndSet(false, true);
        }
    }
}
