/*
 * Shared size constants plus three factory methods that turn an available width, and for two of
 * them a height, into scaled metrics objects. Each factory divides by a reference size, treats a
 * non-positive size as ratio 1, clamps the ratio and multiplies base sizes by it.
 */
package app.quamemex.keyboard.product.ui;

import androidx.compose.ui.unit.TextUnit;

import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

public abstract class KeyboardUiMetrics {
    public static final float moreCardHeight;
    public static final float moreGridGap;
    public static final float moreHeaderHeight;
    public static final float moreHorizontalInset;
    public static final float panelGap;
    public static final float panelInset;
    public static final float replyActionWidth;
    public static final float replyPreviewHeight;
    public static final float replyTileHeight;
    public static final float rewriteComposerHeight;
    public static final long toolbarLabelSize;
    public static final float toolbarItemMaxHeight = 50;
    public static final float toolbarIconSize = 50;
    public static final float toolbarItemMinHeight = 48;
    public static final float toolbarCorner = 25;
    public static final float toolbarHorizontalPadding = 17;
    public static final float toolbarGap = 8;

    static {
        // Order matters here: panelGap copies panelInset, which must already be set above it.
        panelInset = 6;
        toolbarLabelSize = CloseableKt.getSp(17);
        replyPreviewHeight = 48;
        rewriteComposerHeight = 154;
        replyTileHeight = toolbarIconSize;
        replyActionWidth = 58;
        panelGap = panelInset;
        moreHorizontalInset = 12;
        moreHeaderHeight = 42;
        moreCardHeight = 78;
        moreGridGap = 7;
    }

    // 4294967296L packs the value as an sp TextUnit.
    public static KeyboardToolbarMetrics toolbarMetrics_YgX7TsA(float f, float f2) {
        float labelValue = TextUnit.getValue_impl(toolbarLabelSize);
        // The scale is the smaller of width/500 and height/58, clamped to 0.56..1.0; for width 400
        // and height 58 it is min(0.8, 1.0) = 0.8.
        float min = Math.min(f > 0.0f ? f / 500.0f : 1.0f, f2 > 0.0f ? f2 / 58.0f : 1.0f);
        float coerceIn = RangesKt.coerceIn(min, 0.56f, 1.0f);
        // At scale 0.8 and width 400 this gives (400 - 192) / 3 = 69.3, inside 43.2..82; a
        // non-positive width makes the numerator negative, so the result drops to the lower bound.
        float coerceIn2 = RangesKt.coerceIn((f - (240.0f * coerceIn)) / 3.0f, 54.0f * coerceIn, 82.0f);
        float f3 = coerceIn * 1.0f;
        float f4 = coerceIn * 3.0f;
        float f5 = toolbarIconSize * coerceIn;
        float f6 = 28.0f * coerceIn;
        float f7 = 29.0f * coerceIn;
        float f8 = 44.0f * coerceIn;
        float f9 = toolbarItemMinHeight * coerceIn;
        float f10 = toolbarItemMaxHeight * coerceIn;
        float f11 = toolbarCorner * coerceIn;
        float f12 = toolbarHorizontalPadding * coerceIn;
        return new KeyboardToolbarMetrics(f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, toolbarGap * coerceIn, CloseableKt.pack(labelValue * coerceIn, 4294967296L), coerceIn2, coerceIn2 * 0.6585366f, 52.0f * coerceIn, 12.0f * coerceIn, 8.0f * coerceIn);
    }

    public static KeyboardReplyActionMetrics replyActionMetricsFor_YgX7TsA(float f, float f2) {
        // Reference size is 390 by 226 and the ratio is clamped to 0.9..1.12; at exactly 390 by
        // 226 it yields width 58, height 50, gap 5, icon 17, label 10 and tile label 13.
        float min = Math.min(f > 0.0f ? f / 390.0f : 1.0f, f2 > 0.0f ? f2 / 226.0f : 1.0f);
        float coerceIn = RangesKt.coerceIn(min, 0.9f, 1.12f);
        // Each size is clamped again after scaling, so at scale 0.9 the height of 45 is raised to
        // 48.
        return new KeyboardReplyActionMetrics(RangesKt.coerceIn(replyActionWidth * coerceIn, 48.0f, 68.0f), RangesKt.coerceIn(50.0f * coerceIn, 48.0f, 56.0f), RangesKt.coerceIn(5.0f * coerceIn, 4.0f, 6.0f), RangesKt.coerceIn(17.0f * coerceIn, 15.0f, 19.0f), CloseableKt.pack(RangesKt.coerceIn(10.0f * coerceIn, 9.0f, 11.0f), 4294967296L), CloseableKt.pack(RangesKt.coerceIn(13.0f * coerceIn, 11.0f, 15.0f), 4294967296L));
    }

    public static KeyboardComposerActionMetrics composerActionMetricsFor_0680j_4(float f) {
        // Only width is used, against 390 and clamped to 0.82..1.12; at width 320 the scale is
        // about 0.82, and 34 times that is raised to its floor of 30.
        float coerceIn = RangesKt.coerceIn(f > 0.0f ? f / 390.0f : 1.0f, 0.82f, 1.12f);
        return new KeyboardComposerActionMetrics(RangesKt.coerceIn(34.0f * coerceIn, 30.0f, 38.0f), RangesKt.coerceIn(10.0f * coerceIn, 8.0f, 12.0f), RangesKt.coerceIn(4.0f * coerceIn, 3.0f, 5.0f), RangesKt.coerceIn(15.0f * coerceIn, 13.0f, 17.0f), CloseableKt.pack(RangesKt.coerceIn(14.0f * coerceIn, 12.0f, 16.0f), 4294967296L));
    }
}
