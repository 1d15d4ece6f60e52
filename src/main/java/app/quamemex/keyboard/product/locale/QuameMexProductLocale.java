/*
 * Product UI locales, each carrying the language tag that is passed to Locale.forLanguageTag.
 */
package app.quamemex.keyboard.product.locale;

public enum QuameMexProductLocale {
    ENGLISH("en"),
    SIMPLIFIED_CHINESE("zh-CN");

    public final String languageTag;

    QuameMexProductLocale(String languageTag) {
        this.languageTag = languageTag;
    }
}
