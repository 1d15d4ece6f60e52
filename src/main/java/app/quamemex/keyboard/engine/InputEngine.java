/*
 * Creates an input session configured by an EngineConfig.
 */
package app.quamemex.keyboard.engine;

public interface InputEngine {
    InputSession open(EngineConfig engineConfig);
}
