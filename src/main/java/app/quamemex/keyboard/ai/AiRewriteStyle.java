/*
 * Holds a rewrite style as an id, a list of trait strings and an instruction, and rejects blank or
 * empty parts at construction. Equality, hashing and the string form all use the same three
 * fields, so two styles with equal values are interchangeable as map keys.
 */
package app.quamemex.keyboard.ai;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;


/** User-selected rewrite style with its traits and instruction. */
public final class AiRewriteStyle {
    public final String id;
    public final List traits;
    public final String instruction;

    /**
     * Fields are set first and then checked in order: id, trait list not empty, each trait,
     * instruction. Every failed check throws IllegalArgumentException with the same message, so
     * the message does not say which part failed.
     */
    public AiRewriteStyle(String id, String instruction, List traits) {
        this.id = id;
        this.traits = traits;
        this.instruction = instruction;
        boolean blank = StringsKt.isBlank(id);
        boolean isTrue = true;
        if (blank) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (traits.isEmpty()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Stops at the first blank trait; with traits ["warm", " "] the second element ends the
        // loop and the constructor throws. Each element is cast to String.
        Iterator iterator = traits.iterator();
        while (iterator.hasNext()) {
            Object trait = iterator.next();
            if (StringsKt.isBlank((String) trait)) {
                isTrue = false;
                break;
            }
        }
        if (!isTrue) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        boolean instructionBlank = StringsKt.isBlank(this.instruction);
        if (instructionBlank) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AiRewriteStyle style) {
                if (this.id.equals(style.id) && this.traits.equals(style.traits) && this.instruction.equals(style.instruction)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        int result = this.id.hashCode();
        result = result * 31 + this.traits.hashCode();
        result = result * 31 + this.instruction.hashCode();
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AiRewriteStyle(");
        builder.append("id=" + this.id);
        builder.append(", traits=" + this.traits);
        builder.append(", instruction=" + this.instruction);
        builder.append(")");
        return builder.toString();
    }
}
