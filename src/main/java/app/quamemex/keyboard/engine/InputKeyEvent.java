/*
 * A marker type for the key events passed to InputSession.process.
 */
package app.quamemex.keyboard.engine;

public interface InputKeyEvent {}
