/*
 * Names five kinds of text field as plain constants.
 */
package app.quamemex.keyboard.engine.latin;

public enum FieldKind {
  NORMAL,
  URL,
  EMAIL,
  PASSWORD,
  CODE,
}
