/*
 * Wraps non-blank conversation text, rejecting blank input such as "  " with
 * IllegalArgumentException, and prints only its length, so "hi" shows as <redacted:2 chars>.
 */
package app.quamemex.keyboard.ai;

import kotlin.text.StringsKt;


/** Conversation turn whose text is redacted in its string form. */
public final class ConversationTurn {
    public final String text;

    public ConversationTurn(String text) {
        this.text = text;
        if (StringsKt.isBlank(text)) {
            throw new IllegalArgumentException("Conversation text must not be blank");
        }
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConversationTurn turn) {
                if (this.text.equals(turn.text)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Equality uses text alone; mixing in the fixed role constant keeps equal turns at equal
        // hashes, though the enum hash can differ between JVM runs.
        return ConversationRole.OTHER.hashCode() * 31 + this.text.hashCode();
    }

    public String toString() {
        int length = this.text.length();
        return "ConversationTurn(role=OTHER, text=<redacted:" + length + " chars>)";
    }
}
