package dev.garroren.fennetec.lib

import java.util.Locale

/**
 * A locale of the keyboard, over [base].
 */
data class FlorisLocale(val base: Locale) {
    val language: String get() = base.language

    val displayLanguage: String get() = base.getDisplayLanguage(base).replaceFirstChar { it.titlecase(base) }

    /** The language code in upper case, e.g. "EN". */
    val displayLanguageShort: String get() = base.language.uppercase(Locale.ROOT)

    /** Languages written with spaces between words get a space after a committed word. */
    val supportsAutoSpace: Boolean get() = base.language !in NoAutoSpaceLanguages

    fun buildLocaleString(delimiter: Char): String = buildString {
        append(base.language)
        if (base.country.isNotEmpty()) append(delimiter).append(base.country)
    }

    fun displayName(locale: FlorisLocale = this): String = base.getDisplayName(locale.base)

    companion object {
        private val NoAutoSpaceLanguages = setOf("zh", "ja", "th", "lo", "km", "my")

        fun default(): FlorisLocale = FlorisLocale(Locale.getDefault())

        fun from(language: String, country: String = ""): FlorisLocale = FlorisLocale(Locale(language, country))

        fun fromTag(tag: String): FlorisLocale = FlorisLocale(Locale.forLanguageTag(tag.replace('_', '-')))
    }
}
