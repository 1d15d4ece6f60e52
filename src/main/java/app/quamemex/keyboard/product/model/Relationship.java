/*
 * Immutable relationship value: id, localized label and context hint, a raw guidance list and a
 * register string. All five fields take part in equality and hashing, so any field may be null
 * only if equals and hashCode are never called.
 */
package app.quamemex.keyboard.product.model;

import java.util.List;

public final class Relationship {
  public final String id;
  public final LocalizedText label;
  public final LocalizedText contextHint;
  /**
   * Compared with List.equals, so order and element equality both matter.
   */
  public final List guidance;
  public final String register;

  public Relationship(String id, LocalizedText label, LocalizedText contextHint, List guidance, String register) {
    this.id = id;
    this.label = label;
    this.contextHint = contextHint;
    this.guidance = guidance;
    this.register = register;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof Relationship)) return false;
    Relationship thatCasted = (Relationship) other;
    // Fields are compared in declaration order and the first mismatch returns false; a null id
    // throws here.
    if (!this.id.equals(thatCasted.id)) return false;
    if (!this.label.equals(thatCasted.label)) return false;
    if (!this.contextHint.equals(thatCasted.contextHint)) return false;
    if (!this.guidance.equals(thatCasted.guidance)) return false;
    return this.register.equals(thatCasted.register);
  }

  @Override
  public int hashCode() {
    // Same fields and order as equals with multiplier 31, which keeps equal relationships hashing
    // equally.
    int hash = this.id.hashCode();
    hash = 31 * hash + this.label.hashCode();
    hash = 31 * hash + this.contextHint.hashCode();
    hash = 31 * hash + this.guidance.hashCode();
    return 31 * hash + this.register.hashCode();
  }

  @Override
  public String toString() {
    // The id is printed wrapped as RelationshipId(value=...), not raw.
    return "Relationship(id=" + "RelationshipId(value=" + this.id + ")" + ", label=" + this.label + ", contextHint=" + this.contextHint + ", guidance=" + this.guidance + ", register=" + this.register + ")";
  }
}
