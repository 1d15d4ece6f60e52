/*
 * Immutable bundle of seventeen toolbar sizes: sixteen Dp values kept as raw floats and one packed
 * TextUnit label size. KeyboardUiMetrics.toolbarMetrics_YgX7TsA fills it by multiplying base sizes
 * by one clamped scale factor, so a single object stays consistent for one width and height.
 * equals, hashCode and toString each walk every field in constructor order, so a field that is
 * added or reordered must be changed in the constructor and all three methods together.
 */
package app.quamemex.keyboard.product.ui;

import androidx.collection.IntIntPair$$ExternalSyntheticOutline0;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnit;
import androidx.navigation.NavDeepLink$$ExternalSyntheticOutline0;

public final class KeyboardToolbarMetrics {
    /**
     * aiActionVerticalOffset is 3 times the scale in toolbarMetrics_YgX7TsA, for example 2.4 at
     * scale 0.8.
     */
    public final float aiActionVerticalOffset;
    /**
     * aiItemWidth is a third of the width left after subtracting 240 times the scale, clamped
     * between 54 times the scale and 82; compactAiItemWidth is that value times 0.6585366.
     */
    public final float aiItemWidth;
    public final float compactAiItemWidth;
    public final float corner;
    /**
     * Packed TextUnit bits rather than a float, so this field is compared and printed through
     * TextUnit helpers.
     */
    public final long labelSize;
    public final float emphasizedIconGlyphSize;
    public final float gap;

    public final float horizontalPadding;
    /**
     * iconGlyphSize is 28 times the scale, emphasizedIconGlyphSize 29 times and logoGlyphSize 44
     * times; iconSize below is 50 times, the same base as itemMaxHeight.
     */
    public final float iconGlyphSize;
    public final float iconSize;
    /**
     * itemMinHeight and itemMaxHeight are 48 and 50 times the scale.
     */
    public final float itemMaxHeight;
    public final float itemMinHeight;
    public final float logoGlyphSize;
    /**
     * outerStartInset and outerEndInset are 12 and 8 times the scale.
     */
    public final float outerEndInset;
    public final float outerStartInset;
    public final float trailingActionSize;
    /**
     * verticalInset is the scale itself, 1 times it, so at full scale it is 1.
     */
    public final float verticalInset;

    /**
     * Parameters come in a different order from the field declarations, with labelSize between gap
     * and aiItemWidth; callers pass them by position, so swapping two float arguments still
     * compiles.
     */
    public KeyboardToolbarMetrics(float verticalInset, float aiActionVerticalOffset, float iconSize, float iconGlyphSize, float emphasizedIconGlyphSize, float logoGlyphSize, float itemMinHeight, float itemMaxHeight, float corner, float horizontalPadding, float gap, long labelSize, float aiItemWidth, float compactAiItemWidth, float trailingActionSize, float outerStartInset, float outerEndInset) {
        this.verticalInset = verticalInset;
        this.aiActionVerticalOffset = aiActionVerticalOffset;
        this.iconSize = iconSize;
        this.iconGlyphSize = iconGlyphSize;
        this.emphasizedIconGlyphSize = emphasizedIconGlyphSize;
        this.logoGlyphSize = logoGlyphSize;
        this.itemMinHeight = itemMinHeight;
        this.itemMaxHeight = itemMaxHeight;
        this.corner = corner;
        this.horizontalPadding = horizontalPadding;
        this.gap = gap;
        this.labelSize = labelSize;
        this.aiItemWidth = aiItemWidth;
        this.compactAiItemWidth = compactAiItemWidth;
        this.trailingActionSize = trailingActionSize;
        this.outerStartInset = outerStartInset;
        this.outerEndInset = outerEndInset;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyboardToolbarMetrics)) {
            return false;
        }
        KeyboardToolbarMetrics keyboardToolbarMetrics = (KeyboardToolbarMetrics) other;
        // Every Dp field must match under Dp.equals_impl0 and labelSize under
        // TextUnit.equals_impl0; a single difference makes the objects unequal.
        return Dp.equals_impl0(this.verticalInset, keyboardToolbarMetrics.verticalInset) && Dp.equals_impl0(this.aiActionVerticalOffset, keyboardToolbarMetrics.aiActionVerticalOffset) && Dp.equals_impl0(this.iconSize, keyboardToolbarMetrics.iconSize) && Dp.equals_impl0(this.iconGlyphSize, keyboardToolbarMetrics.iconGlyphSize) && Dp.equals_impl0(this.emphasizedIconGlyphSize, keyboardToolbarMetrics.emphasizedIconGlyphSize) && Dp.equals_impl0(this.logoGlyphSize, keyboardToolbarMetrics.logoGlyphSize) && Dp.equals_impl0(this.itemMinHeight, keyboardToolbarMetrics.itemMinHeight) && Dp.equals_impl0(this.itemMaxHeight, keyboardToolbarMetrics.itemMaxHeight) && Dp.equals_impl0(this.corner, keyboardToolbarMetrics.corner) && Dp.equals_impl0(this.horizontalPadding, keyboardToolbarMetrics.horizontalPadding) && Dp.equals_impl0(this.gap, keyboardToolbarMetrics.gap) && TextUnit.equals_impl0(this.labelSize, keyboardToolbarMetrics.labelSize) && Dp.equals_impl0(this.aiItemWidth, keyboardToolbarMetrics.aiItemWidth) && Dp.equals_impl0(this.compactAiItemWidth, keyboardToolbarMetrics.compactAiItemWidth) && Dp.equals_impl0(this.trailingActionSize, keyboardToolbarMetrics.trailingActionSize) && Dp.equals_impl0(this.outerStartInset, keyboardToolbarMetrics.outerStartInset) && Dp.equals_impl0(this.outerEndInset, keyboardToolbarMetrics.outerEndInset);
    }

    public final int hashCode() {
        // Starts from verticalInset times 31 and folds each later field through
        // IntIntPair$$ExternalSyntheticOutline0.m with 31, ending by adding outerEndInset's hash;
        // the order mirrors the constructor, which keeps the hash in step with equals.
        return Float.hashCode(this.outerEndInset) + IntIntPair$$ExternalSyntheticOutline0.m(this.outerStartInset, IntIntPair$$ExternalSyntheticOutline0.m(this.trailingActionSize, IntIntPair$$ExternalSyntheticOutline0.m(this.compactAiItemWidth, IntIntPair$$ExternalSyntheticOutline0.m(this.aiItemWidth, IntIntPair$$ExternalSyntheticOutline0.m(this.labelSize, IntIntPair$$ExternalSyntheticOutline0.m(this.gap, IntIntPair$$ExternalSyntheticOutline0.m(this.horizontalPadding, IntIntPair$$ExternalSyntheticOutline0.m(this.corner, IntIntPair$$ExternalSyntheticOutline0.m(this.itemMaxHeight, IntIntPair$$ExternalSyntheticOutline0.m(this.itemMinHeight, IntIntPair$$ExternalSyntheticOutline0.m(this.logoGlyphSize, IntIntPair$$ExternalSyntheticOutline0.m(this.emphasizedIconGlyphSize, IntIntPair$$ExternalSyntheticOutline0.m(this.iconGlyphSize, IntIntPair$$ExternalSyntheticOutline0.m(this.iconSize, IntIntPair$$ExternalSyntheticOutline0.m(this.aiActionVerticalOffset, Float.hashCode(this.verticalInset) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    public final String toString() {
        // This local shadows the field; the field is still read through this.horizontalPadding.
        String horizontalPadding;
        String str = Dp.toString_impl(this.verticalInset);
        String str2 = Dp.toString_impl(this.aiActionVerticalOffset);
        String str3 = Dp.toString_impl(this.iconSize);
        String str4 = Dp.toString_impl(this.iconGlyphSize);
        String str5 = Dp.toString_impl(this.emphasizedIconGlyphSize);
        String str6 = Dp.toString_impl(this.logoGlyphSize);
        String str7 = Dp.toString_impl(this.itemMinHeight);
        String str8 = Dp.toString_impl(this.itemMaxHeight);
        String str9 = Dp.toString_impl(this.corner);
        horizontalPadding = Dp.toString_impl(this.horizontalPadding);
        String str10 = Dp.toString_impl(this.gap);
        String str11 = TextUnit.toString_impl(this.labelSize);
        String str12 = Dp.toString_impl(this.aiItemWidth);

        String str13 = Dp.toString_impl(this.compactAiItemWidth);
        String str14 = Dp.toString_impl(this.trailingActionSize);
        String str15 = Dp.toString_impl(this.outerStartInset);
        String str16 = Dp.toString_impl(this.outerEndInset);
        // The label strings and the str variables interleave across these calls in constructor
        // order and end with the closing parenthesis, so keep each label paired with its value
        // when editing.
        StringBuilder m = NavDeepLink$$ExternalSyntheticOutline0.m_2("KeyboardToolbarMetrics(verticalInset=", str, ", aiActionVerticalOffset=", str2, ", iconSize=");
        NavDeepLink$$ExternalSyntheticOutline0.m(m, str3, ", iconGlyphSize=", str4, ", emphasizedIconGlyphSize=");
        NavDeepLink$$ExternalSyntheticOutline0.m(m, str5, ", logoGlyphSize=", str6, ", itemMinHeight=");
        NavDeepLink$$ExternalSyntheticOutline0.m(m, str7, ", itemMaxHeight=", str8, ", corner=");
        NavDeepLink$$ExternalSyntheticOutline0.m(m, str9, ", horizontalPadding=", horizontalPadding, ", gap=");
        NavDeepLink$$ExternalSyntheticOutline0.m(m, str10, ", labelSize=", str11, ", aiItemWidth=");
        NavDeepLink$$ExternalSyntheticOutline0.m(m, str12, ", compactAiItemWidth=", str13, ", trailingActionSize=");
        NavDeepLink$$ExternalSyntheticOutline0.m(m, str14, ", outerStartInset=", str15, ", outerEndInset=");
        return IntIntPair$$ExternalSyntheticOutline0.m(m, str16, ")");
    }
}
