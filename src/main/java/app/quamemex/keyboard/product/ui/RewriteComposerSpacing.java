/*
 * Value object for four spacing amounts of a rewrite composer: outer insets and field padding,
 * each horizontal and vertical. Equality uses Float.compare for each field, so NaN equals NaN and
 * 0.0 differs from -0.0, which matches Float.hashCode.
 */
package app.quamemex.keyboard.product.ui;


public final class RewriteComposerSpacing {
    public final float fieldHorizontalPadding;
    public final float fieldVerticalPadding;
    public final float outerHorizontalInset;
    public final float outerVerticalInset;

    /**
     * Parameter order is outer horizontal, outer vertical, field horizontal, field vertical, which
     * differs from the order the fields are declared in.
     */
    public RewriteComposerSpacing(float outerHorizontalInset, float outerVerticalInset, float fieldHorizontalPadding,
            float fieldVerticalPadding) {
        this.outerHorizontalInset = outerHorizontalInset;
        this.outerVerticalInset = outerVerticalInset;
        this.fieldHorizontalPadding = fieldHorizontalPadding;
        this.fieldVerticalPadding = fieldVerticalPadding;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof RewriteComposerSpacing) {
            RewriteComposerSpacing rewriteComposerSpacing = (RewriteComposerSpacing) obj;
            if (Float.compare(this.outerHorizontalInset, rewriteComposerSpacing.outerHorizontalInset) == 0 && Float.compare(this.outerVerticalInset, rewriteComposerSpacing.outerVerticalInset) == 0 && Float.compare(this.fieldHorizontalPadding, rewriteComposerSpacing.fieldHorizontalPadding) == 0 && Float.compare(this.fieldVerticalPadding, rewriteComposerSpacing.fieldVerticalPadding) == 0) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Folds outerHorizontal first, then outerVertical, fieldHorizontal and fieldVertical,
        // multiplying by 31 between each.
        return Float.hashCode(this.fieldVerticalPadding) + (Float.hashCode(this.fieldHorizontalPadding) + (Float.hashCode(this.outerVerticalInset) + Float.hashCode(this.outerHorizontalInset) * 31) * 31) * 31;
    }

    public final String toString() {
        // Appends a .dp suffix to the float's own text, so 12.0 prints as 12.0.dp.
        String outerHorizontalText = this.outerHorizontalInset + ".dp";
        String outerVerticalText = this.outerVerticalInset + ".dp";
        String fieldHorizontalText = this.fieldHorizontalPadding + ".dp";
        String fieldVerticalText = this.fieldVerticalPadding + ".dp";
        StringBuilder sb = new StringBuilder("RewriteComposerSpacing(outerHorizontalInset=");
        sb.append(outerHorizontalText);
        sb.append(", outerVerticalInset=");
        sb.append(outerVerticalText);
        sb.append(", fieldHorizontalPadding=");
        sb.append(fieldHorizontalText);
        sb.append(", fieldVerticalPadding=");
        sb.append(fieldVerticalText);
        sb.append(")");
        return sb.toString();
    }
}
