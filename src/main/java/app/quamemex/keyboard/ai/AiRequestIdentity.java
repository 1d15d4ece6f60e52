/*
 * Offers two separate shared instances of a class that holds no state.
 */
package app.quamemex.keyboard.ai;

public final class AiRequestIdentity {
    public static final AiRequestIdentity INSTANCE = new AiRequestIdentity();
    public static final AiRequestIdentity INSTANCE$1 = new AiRequestIdentity();
}
