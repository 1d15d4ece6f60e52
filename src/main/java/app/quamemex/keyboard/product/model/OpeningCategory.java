/*
 * Immutable value holding one opening category: an id, an emoji, three localized texts and a
 * guidance list. Equality and hashing cover all six fields. toString prints the id wrapped as
 * OpeningCategoryId(value=...) rather than as a raw string.
 */
package app.quamemex.keyboard.product.model;

import java.util.List;

public final class OpeningCategory {
  public final String id;
  public final LocalizedText label;
  public final String emoji;
  public final LocalizedText example;
  public final LocalizedText description;
  /**
   * Raw List; equals compares it element by element in order, so the same items in another order
   * make two categories unequal.
   */
  public final List guidance;

  public OpeningCategory(String id, LocalizedText label, String emoji, LocalizedText example, LocalizedText description, List guidance) {
    this.id = id;
    this.label = label;
    this.emoji = emoji;
    this.example = example;
    this.description = description;
    this.guidance = guidance;
  }

  @Override
  public boolean equals(Object other) {
    // Each field is dereferenced without a null check, so a category built with any null field
    // throws NullPointerException from equals and hashCode.
    if (this == other) return true;
    if (!(other instanceof OpeningCategory)) return false;
    OpeningCategory thatCasted = (OpeningCategory) other;
    if (!this.id.equals(thatCasted.id)) return false;
    if (!this.label.equals(thatCasted.label)) return false;
    if (!this.emoji.equals(thatCasted.emoji)) return false;
    if (!this.example.equals(thatCasted.example)) return false;
    if (!this.description.equals(thatCasted.description)) return false;
    return this.guidance.equals(thatCasted.guidance);
  }

  @Override
  public int hashCode() {
    // Folds the fields in equals order with multiplier 31, so categories that are equal also hash
    // equally.
    int hash = this.id.hashCode();
    hash = 31 * hash + this.label.hashCode();
    hash = 31 * hash + this.emoji.hashCode();
    hash = 31 * hash + this.example.hashCode();
    hash = 31 * hash + this.description.hashCode();
    return 31 * hash + this.guidance.hashCode();
  }

  @Override
  public String toString() {
    return "OpeningCategory(id=" + "OpeningCategoryId(value=" + this.id + ")" + ", label=" + this.label + ", emoji=" + this.emoji + ", example=" + this.example + ", description=" + this.description + ", guidance=" + this.guidance + ")";
  }
}
