/*
 * Wraps a candidate identifier string so that equality, hashing and printing depend only on that
 * string.
 */
package app.quamemex.keyboard.engine;

public final class CandidateId {
    public final String value;

    public CandidateId(String value) {
        this.value = value;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof CandidateId) {
            // value must be non-null, because equals and hashCode call methods on it directly.
            return this.value.equals(((CandidateId) obj).value);
        }
        return false;
    }

    public final int hashCode() {
        return this.value.hashCode();
    }

    public final String toString() {
        return "CandidateId(value=" + this.value + ")";
    }
}
