/*
 * Holds the sizes for one composer action: four float dimensions and a packed text-size long, with
 * value equality, hashing and a text form over all five.
 */
package app.quamemex.keyboard.product.ui;

public final class KeyboardComposerActionMetrics {
    public final float contentGap;
    public final float height;
    public final float horizontalPadding;
    public final float iconSize;
    /**
     * Packed text-unit value; toString reads only its low 32 bits as the float size, while equals
     * compares all 64 bits.
     */
    public final long labelSize;

    public KeyboardComposerActionMetrics(
        final float height,
        final float horizontalPadding,
        final float contentGap,
        final float iconSize,
        final long labelSize
    ) {
        this.height = height;
        this.horizontalPadding = horizontalPadding;
        this.contentGap = contentGap;
        this.iconSize = iconSize;
        this.labelSize = labelSize;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyboardComposerActionMetrics)) {
            return false;
        }
        final KeyboardComposerActionMetrics metrics = (KeyboardComposerActionMetrics) other;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching
        // Float.hashCode, so equal metrics always hash alike.
        if (Float.compare(this.height, metrics.height) != 0) return false;
        if (Float.compare(this.horizontalPadding, metrics.horizontalPadding) != 0) return false;
        if (Float.compare(this.contentGap, metrics.contentGap) != 0) return false;
        if (Float.compare(this.iconSize, metrics.iconSize) != 0) return false;
        // Compared as a raw long, so two values differing in any bit, including the high bits that
        // toString ignores, are unequal.
        return this.labelSize == metrics.labelSize;
    }

    @Override
    public int hashCode() {
        int value = Float.hashCode(this.height);
        value = 31 * value + Float.hashCode(this.horizontalPadding);
        value = 31 * value + Float.hashCode(this.contentGap);
        value = 31 * value + Float.hashCode(this.iconSize);
        return 31 * value + Long.hashCode(this.labelSize);
    }

    @Override
    public String toString() {
        // Each dimension gets a fixed .dp suffix and the label .sp, so a height of 48 prints as
        // 48.0.dp.
        return "KeyboardComposerActionMetrics(height=" + this.height + ".dp"
            + ", horizontalPadding=" + this.horizontalPadding + ".dp"
            + ", contentGap=" + this.contentGap + ".dp"
            + ", iconSize=" + this.iconSize + ".dp"
            + ", labelSize=" + Float.intBitsToFloat((int) this.labelSize) + ".sp" + ')';
    }
}
