/*
 * Names four capitalization modes as plain constants without behavior.
 */
package app.quamemex.keyboard.engine.latin;

public enum CapitalizationMode {
  LOWERCASE,
  SENTENCE,
  ALL_CAPS,
  AS_TYPED,
}
