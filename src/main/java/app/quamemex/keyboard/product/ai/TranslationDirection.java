/*
 * Two fixed translation directions, each carrying source and target locale tags; the second is the
 * first reversed.
 */
package app.quamemex.keyboard.product.ai;

public enum TranslationDirection {
    CHINESE_TO_ENGLISH("zh-Hans", "en"),
    ENGLISH_TO_CHINESE("en", "zh-Hans");

    public final String sourceLocale;
    public final String targetLocale;

    TranslationDirection(String sourceLocale, String targetLocale) {
        this.sourceLocale = sourceLocale;
        this.targetLocale = targetLocale;
    }
}
