/*
 * Wraps one reduced-motion flag and maps requested animation durations to the ones to use, with
 * value equality on that flag.
 */
package app.quamemex.keyboard.product.ui;

public final class QuameMexMotionPolicy {
    public final boolean reduced;

    public QuameMexMotionPolicy(final boolean reduced) {
        this.reduced = reduced;
    }

    /**
     * Returns 0 when reduced, otherwise the input unchanged: duration(300) gives 0 or 300, and a
     * negative input passes through untouched when not reduced.
     */
    public final int duration(final int durationMillis) {
        return this.reduced ? 0 : durationMillis;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QuameMexMotionPolicy)) {
            return false;
        }
        return this.reduced == ((QuameMexMotionPolicy) other).reduced;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.reduced);
    }

    @Override
    public String toString() {
        return "QuameMexMotionPolicy(reduced=" + this.reduced + ')';
    }
}
