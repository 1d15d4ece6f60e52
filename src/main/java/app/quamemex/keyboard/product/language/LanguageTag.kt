package app.quamemex.keyboard.product.language

import java.util.Locale

/**
 * BCP-47 tags in one canonical form, so "en_us", "EN-us" and "en-US" compare equal.
 */
object LanguageTag {
    fun normalize(tag: String): String = Locale.forLanguageTag(tag.trim().replace('_', '-')).toLanguageTag()
}

fun normalizeLanguageTag(tag: String): String = LanguageTag.normalize(tag)
