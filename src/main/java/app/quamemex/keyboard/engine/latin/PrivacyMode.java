/*
 * Names three privacy modes as plain constants.
 */
package app.quamemex.keyboard.engine.latin;

public enum PrivacyMode {
  NORMAL,
  INCOGNITO,
  SENSITIVE,
}
