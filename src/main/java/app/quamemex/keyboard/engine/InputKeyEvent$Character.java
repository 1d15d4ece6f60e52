/*
 * A key event carrying one Unicode code point, checked on construction; equality and hashing use
 * only the code point.
 */
package app.quamemex.keyboard.engine;

import androidx.collection.IntIntPair$$ExternalSyntheticOutline0;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

public final class InputKeyEvent$Character implements InputKeyEvent {
    public final int codePoint;

    public InputKeyEvent$Character(int codePoint) {
        // Rejects negative values and values above U+10FFFF, which Character.isValidCodePoint
        // reports as invalid.
        if (!(Character.isValidCodePoint(codePoint))) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m("Failed requirement.");
            throw null;
        }
        this.codePoint = codePoint;
    }

    public final int hashCode() {
        return Integer.hashCode(this.codePoint);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InputKeyEvent$Character)) {
            return false;
        }
        return this.codePoint == ((InputKeyEvent$Character) obj).codePoint;
    }

    public final String toString() {
        return IntIntPair$$ExternalSyntheticOutline0.m("Character(codePoint=", ")", this.codePoint);
    }
}
