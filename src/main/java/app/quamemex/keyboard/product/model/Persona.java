/*
 * Immutable persona value: id, localized name and description, a raw traits list and a built-in
 * flag, compared field by field. The hash and the text form also include the fixed category
 * EVERYDAY, which no instance stores or compares.
 */
package app.quamemex.keyboard.product.model;

import java.util.List;

public final class Persona {
  public final String id;
  public final LocalizedText name;
  public final LocalizedText description;
  public final List traits;
  public final boolean isBuiltIn;

  public Persona(String id, LocalizedText name, LocalizedText description, List traits, boolean isBuiltIn) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.traits = traits;
    this.isBuiltIn = isBuiltIn;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof Persona)) return false;
    Persona thatCasted = (Persona) other;
    if (!this.id.equals(thatCasted.id)) return false;
    if (!this.name.equals(thatCasted.name)) return false;
    if (!this.description.equals(thatCasted.description)) return false;
    if (!this.traits.equals(thatCasted.traits)) return false;
    // Compared last and by value; two personas differing only in isBuiltIn are unequal.
    return this.isBuiltIn == thatCasted.isBuiltIn;
  }

  @Override
  public int hashCode() {
    int hash = this.id.hashCode();
    hash = 31 * hash + this.name.hashCode();
    hash = 31 * hash + this.description.hashCode();
    hash = 31 * hash + this.traits.hashCode();
    // Mixes in the same enum constant for every instance, so it shifts all hashes alike and never
    // separates two personas.
    hash = 31 * hash + PersonaCategory.EVERYDAY.hashCode();
    return 31 * hash + Boolean.hashCode(this.isBuiltIn);
  }

  @Override
  public String toString() {
    // Category is always printed as EVERYDAY, whatever the persona.
    return "Persona(id=" + "PersonaId(value=" + this.id + ")" + ", name=" + this.name + ", description=" + this.description + ", traits=" + this.traits + ", category=" + PersonaCategory.EVERYDAY + ", isBuiltIn=" + this.isBuiltIn + ")";
  }
}
