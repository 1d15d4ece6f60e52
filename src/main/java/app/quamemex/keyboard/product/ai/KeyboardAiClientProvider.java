package app.quamemex.keyboard.product.ai;

import app.quamemex.keyboard.ai.GatewayTransport;
import app.quamemex.keyboard.product.auth.AuthException;

/** Creates the gateway transport used by AI requests. */
public interface KeyboardAiClientProvider {
    /**
     * An authentication failure surfaces as the checked AuthException, not as a missing transport.
     */
    GatewayTransport create() throws AuthException;
}
