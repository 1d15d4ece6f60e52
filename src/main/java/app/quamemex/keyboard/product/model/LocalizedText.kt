/*
 * Holds English and Simplified Chinese text; resolve gives zhHans for any tag starting "zh", even
 * "zh-TW", and en otherwise.
 */
package app.quamemex.keyboard.product.model

data class LocalizedText(
    val en: String,
    val zhHans: String,
) {
    fun resolve(languageTag: String): String =
        when {
            languageTag.startsWith("zh") -> zhHans
            else -> en
        }
}
