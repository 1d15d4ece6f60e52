/*
 * The input session contract: expose state, process keys, select candidates, reset, and close
 * through AutoCloseable.
 */
package app.quamemex.keyboard.engine;

import kotlinx.coroutines.flow.StateFlow;

public interface InputSession extends AutoCloseable {
    StateFlow<InputState> getState();

    EngineEffect process(InputKeyEvent inputKeyEvent);

    void reset();

    EngineEffect selectCandidate(String candidateId);
}
