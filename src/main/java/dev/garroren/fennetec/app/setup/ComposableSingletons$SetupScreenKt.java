/*
 * Holds two composable lambdas for the setup screen, created once in the static initializer and
 * shared by every reader of the fields.
 */
package dev.garroren.fennetec.app.setup;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$SetupScreenKt {
    public static final ComposableLambdaImpl lambda$533209402;
    public static final ComposableLambdaImpl lambda$1571272601;

    static {
        // Each wrapper gets its own selector, 17 or 18, and a key equal to the number in its field
        // name, so the two keys stay distinct.
        SetupScreenKt$$ExternalSyntheticLambda1 setupScreenKt$$ExternalSyntheticLambda1 = new SetupScreenKt$$ExternalSyntheticLambda1(17);
        lambda$533209402 = new ComposableLambdaImpl(533209402, false, setupScreenKt$$ExternalSyntheticLambda1);
        SetupScreenKt$$ExternalSyntheticLambda1 setupScreenKt$$ExternalSyntheticLambda12 = new SetupScreenKt$$ExternalSyntheticLambda1(18);
        lambda$1571272601 = new ComposableLambdaImpl(1571272601, false, setupScreenKt$$ExternalSyntheticLambda12);
    }
}
