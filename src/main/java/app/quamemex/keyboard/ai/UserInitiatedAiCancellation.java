/*
 * A CancellationException subtype, so cancellation handlers catch it while callers can still tell
 * it apart by type.
 */
package app.quamemex.keyboard.ai;

import java.util.concurrent.CancellationException;

public final class UserInitiatedAiCancellation extends CancellationException {

    public UserInitiatedAiCancellation(String message) {
        super(message);
    }
}
