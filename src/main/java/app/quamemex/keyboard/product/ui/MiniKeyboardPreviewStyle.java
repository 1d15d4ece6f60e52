/*
 * Immutable style for a mini keyboard preview: four CornerBasedShape values for frame, toolbar,
 * action and key, a Dp border width kept as a raw float, and a plain float border alpha. equals,
 * hashCode and toString cover all six fields in constructor order.
 */
package app.quamemex.keyboard.product.ui;

import androidx.collection.IntIntPair$$ExternalSyntheticOutline0;
import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.ui.unit.Dp;

public final class MiniKeyboardPreviewStyle {
    public final float borderAlpha;
    public final float borderWidth;
    public final CornerBasedShape actionShape;
    public final CornerBasedShape frameShape;
    public final CornerBasedShape keyShape;
    public final CornerBasedShape toolbarShape;

    /**
     * All four shapes must be non-null, because equals and hashCode call methods on them directly.
     */
    public MiniKeyboardPreviewStyle(CornerBasedShape frameShape, CornerBasedShape toolbarShape, CornerBasedShape actionShape, CornerBasedShape keyShape, float borderWidth, float borderAlpha) {
        this.frameShape = frameShape;
        this.toolbarShape = toolbarShape;
        this.actionShape = actionShape;
        this.keyShape = keyShape;
        this.borderWidth = borderWidth;
        this.borderAlpha = borderAlpha;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MiniKeyboardPreviewStyle)) {
            return false;
        }
        MiniKeyboardPreviewStyle miniKeyboardPreviewStyle = (MiniKeyboardPreviewStyle) other;
        // borderAlpha uses Float.compare, so NaN equals NaN and 0.0 differs from -0.0, unlike ==;
        // borderWidth goes through Dp.equals_impl0.
        return this.frameShape.equals(miniKeyboardPreviewStyle.frameShape) && this.toolbarShape.equals(miniKeyboardPreviewStyle.toolbarShape) && this.actionShape.equals(miniKeyboardPreviewStyle.actionShape) && this.keyShape.equals(miniKeyboardPreviewStyle.keyShape) && Dp.equals_impl0(this.borderWidth, miniKeyboardPreviewStyle.borderWidth) && Float.compare(this.borderAlpha, miniKeyboardPreviewStyle.borderAlpha) == 0;
    }

    public final int hashCode() {
        // Hashes the frame, toolbar, action and key shapes with multiplier 31, folds borderWidth
        // through IntIntPair$$ExternalSyntheticOutline0.m, then adds borderAlpha's hash.
        return Float.hashCode(this.borderAlpha) + IntIntPair$$ExternalSyntheticOutline0.m(this.borderWidth, (this.keyShape.hashCode() + ((this.actionShape.hashCode() + ((this.toolbarShape.hashCode() + (this.frameShape.hashCode() * 31)) * 31)) * 31)) * 31, 31);
    }

    public final String toString() {
        String str = Dp.toString_impl(this.borderWidth);
        StringBuilder sb = new StringBuilder("MiniKeyboardPreviewStyle(frameShape=");
        sb.append(this.frameShape);
        sb.append(", toolbarShape=");
        sb.append(this.toolbarShape);
        sb.append(", actionShape=");
        sb.append(this.actionShape);
        sb.append(", keyShape=");
        sb.append(this.keyShape);
        sb.append(", borderWidth=");
        // borderWidth is printed through Dp.toString_impl, while borderAlpha is appended as a raw
        // float.
        sb.append(str);
        sb.append(", borderAlpha=");
        sb.append(this.borderAlpha);
        sb.append(")");
        return sb.toString();
    }
}
