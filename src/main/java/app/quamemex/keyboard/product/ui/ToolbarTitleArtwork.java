/*
 * Enum pairing each toolbar title with an English and a Chinese drawable, the width and height
 * fractions to draw each at, and a vertical offset fraction for the English art.
 */
package app.quamemex.keyboard.product.ui;

import app.mojikey.keyboard.R;

public enum ToolbarTitleArtwork {
    /**
     * Six-argument constants go through the second constructor and get an English vertical offset
     * of 0; only HELLO passes a seventh value, -0.04.
     */
    REPLY(R.drawable.mojikey_toolbar_title_reply_en, R.drawable.mojikey_toolbar_title_reply_zh, 0.63420427f, 0.6363636f, 0.48245335f, 0.5705329f),
    SUPER_TALK(R.drawable.mojikey_toolbar_title_super_talk_en, R.drawable.mojikey_toolbar_title_super_talk_zh, 0.6651685f, 0.59090906f, 0.49500912f, 0.5526094f),
    HELLO(R.drawable.mojikey_toolbar_title_hello_en, R.drawable.mojikey_toolbar_title_hello_zh, 0.3807f, 0.55227274f, 0.489f, 0.562f, -0.04f);

    /**
     * Fields are declared in a different order from the constructor parameters, so match them by
     * name, not by position.
     */
    public final int chineseResource;
    public final float chineseWidthFraction;
    public final float chineseHeightFraction;
    public final float englishVerticalOffsetFraction;
    public final int englishResource;
    public final float englishWidthFraction;
    public final float englishHeightFraction;

    /**
     * Argument order: English then Chinese resource, English width and height, Chinese width and
     * height, then the English offset.
     */
    ToolbarTitleArtwork(int englishResource, int chineseResource, float englishWidthFraction,
            float englishHeightFraction, float chineseWidthFraction, float chineseHeightFraction,
            float englishVerticalOffsetFraction) {
        this.englishResource = englishResource;
        this.chineseResource = chineseResource;
        this.englishWidthFraction = englishWidthFraction;
        this.englishHeightFraction = englishHeightFraction;
        this.chineseWidthFraction = chineseWidthFraction;
        this.chineseHeightFraction = chineseHeightFraction;
        this.englishVerticalOffsetFraction = englishVerticalOffsetFraction;
    }

    // Artwork without a vertical offset for the English title.
    ToolbarTitleArtwork(int englishResource, int chineseResource, float englishWidthFraction,
            float englishHeightFraction, float chineseWidthFraction, float chineseHeightFraction) {
        this(englishResource, chineseResource, englishWidthFraction, englishHeightFraction, chineseWidthFraction,
                chineseHeightFraction, 0.0f);
    }
}
