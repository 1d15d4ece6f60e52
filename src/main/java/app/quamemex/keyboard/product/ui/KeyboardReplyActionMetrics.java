/*
 * Immutable value holder for the sizes of a reply action: four Dp dimensions kept as raw floats
 * and two text sizes kept as packed TextUnit longs.
 * KeyboardUiMetrics.replyActionMetricsFor_YgX7TsA builds it from one clamped scale factor. equals,
 * hashCode and toString all cover the same six fields in constructor order, so a field added to
 * one must be added to all three.
 */
package app.quamemex.keyboard.product.ui;

import androidx.collection.IntIntPair$$ExternalSyntheticOutline0;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnit;
import androidx.navigation.NavDeepLink$$ExternalSyntheticOutline0;

public final class KeyboardReplyActionMetrics {
    public final float width;
    public final float height;
    public final float gap;
    public final float iconSize;
    /**
     * labelSize and tileLabelSize hold packed TextUnit bits, not plain numbers, so they are
     * compared and printed through TextUnit helpers.
     */
    public final long labelSize;
    public final long tileLabelSize;

    public KeyboardReplyActionMetrics(float width, float height, float gap, float iconSize, long labelSize, long tileLabelSize) {
        this.width = width;
        this.height = height;
        this.gap = gap;
        this.iconSize = iconSize;
        this.labelSize = labelSize;
        this.tileLabelSize = tileLabelSize;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyboardReplyActionMetrics)) {
            return false;
        }
        KeyboardReplyActionMetrics keyboardReplyActionMetrics = (KeyboardReplyActionMetrics) other;
        // Dp fields go through Dp.equals_impl0 and text sizes through TextUnit.equals_impl0 rather
        // than raw ==, and all six must match.
        return Dp.equals_impl0(this.width, keyboardReplyActionMetrics.width) && Dp.equals_impl0(this.height, keyboardReplyActionMetrics.height) && Dp.equals_impl0(this.gap, keyboardReplyActionMetrics.gap) && Dp.equals_impl0(this.iconSize, keyboardReplyActionMetrics.iconSize) && TextUnit.equals_impl0(this.labelSize, keyboardReplyActionMetrics.labelSize) && TextUnit.equals_impl0(this.tileLabelSize, keyboardReplyActionMetrics.tileLabelSize);
    }

    public final int hashCode() {
        // Starts from width times 31 and folds each later field with multiplier 31 in the same
        // order as equals, ending by adding tileLabelSize's hash, so equal metrics hash alike.
        return Long.hashCode(this.tileLabelSize) + IntIntPair$$ExternalSyntheticOutline0.m(this.labelSize, IntIntPair$$ExternalSyntheticOutline0.m(this.iconSize, IntIntPair$$ExternalSyntheticOutline0.m(this.gap, IntIntPair$$ExternalSyntheticOutline0.m(this.height, Float.hashCode(this.width) * 31, 31), 31), 31), 31);
    }

    public final String toString() {
        String str = Dp.toString_impl(this.width);
        String str2 = Dp.toString_impl(this.height);
        String str3 = Dp.toString_impl(this.gap);
        String str4 = Dp.toString_impl(this.iconSize);
        String str5 = TextUnit.toString_impl(this.labelSize);
        String str6 = TextUnit.toString_impl(this.tileLabelSize);
        StringBuilder m = NavDeepLink$$ExternalSyntheticOutline0.m_2("KeyboardReplyActionMetrics(width=", str, ", height=", str2, ", gap=");
        NavDeepLink$$ExternalSyntheticOutline0.m(m, str3, ", iconSize=", str4, ", labelSize=");
        m.append(str5);
        m.append(", tileLabelSize=");
        m.append(str6);
        m.append(")");
        return m.toString();
    }
}
