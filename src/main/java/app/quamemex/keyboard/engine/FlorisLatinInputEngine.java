package app.quamemex.keyboard.engine;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

public final class FlorisLatinInputEngine implements InputEngine {
    /**
     * Accepts only LATIN configs. Any other locale mode fails the requirement, and no session is
     * opened.
     */
    public final InputSession open(EngineConfig engineConfig) {
        if (!(engineConfig.localeMode == InputLocaleMode.LATIN)) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m("Failed requirement.");
            return null;
        }
        return new FlorisLatinInputEngine$Session(engineConfig);
    }
}
