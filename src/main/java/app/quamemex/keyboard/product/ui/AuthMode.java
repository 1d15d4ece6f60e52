/*
 * Three mode constants, LOGIN, REGISTER and RESET, holding no state.
 */
package app.quamemex.keyboard.product.ui;

public enum AuthMode {
  LOGIN,
  REGISTER,
  RESET;

  private AuthMode() {
  }
}
