/*
 * Four persona categories; Persona uses only EVERYDAY, in its hash and text.
 */
package app.quamemex.keyboard.product.model;

public enum PersonaCategory {
  EVERYDAY, WARM, PLAYFUL, PROFESSIONAL;

  private PersonaCategory() {
  }
}
