package app.quamemex.keyboard.engine;

import kotlinx.coroutines.flow.ReadonlyStateFlow;

/**
 * AutoCloseable, so a session fits try-with-resources. getState exposes state read-only to
 * callers.
 */
public interface InputSession extends AutoCloseable {
    ReadonlyStateFlow getState();

    EngineEffect process(InputKeyEvent inputKeyEvent);

    void reset();

    EngineEffect selectCandidate_LKz830A(String candidateId);
}
