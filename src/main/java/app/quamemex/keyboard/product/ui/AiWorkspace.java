/*
 * Two workspace constants, MARKET and KEYBOARD, carrying no fields.
 */
package app.quamemex.keyboard.product.ui;

public enum AiWorkspace {
  MARKET,
  KEYBOARD
}
