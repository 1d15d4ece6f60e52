/*
 * Describes a page of candidates by its zero-based index and whether it is the final page; the
 * constructor rejects a negative index.
 */
package app.quamemex.keyboard.engine;

public final class CandidatePage {
    public final int index;
    public final boolean isLast;

    public CandidatePage(int index, boolean isLast) {
        this.index = index;
        this.isLast = isLast;
        // The check runs after the fields are assigned but still throws before the object can be
        // used, so index -1, for example, fails.
        if (!(index >= 0)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CandidatePage)) {
            return false;
        }
        CandidatePage candidatePage = (CandidatePage) obj;
        return this.index == candidatePage.index && this.isLast == candidatePage.isLast;
    }

    public final int hashCode() {
        // Computes index hash times 31 plus flag hash, which depends on the same two fields that
        // equals compares.
        return Boolean.hashCode(this.isLast) + (Integer.hashCode(this.index) * 31);
    }

    public final String toString() {
        return "CandidatePage(index=" + this.index + ", isLast=" + this.isLast + ")";
    }
}
