/*
 * Splits a comma list into an ordered set of normalized tags and fails at initialization unless
 * "en" is in it.
 */
package app.quamemex.keyboard.product.language

object CompiledLanguageProfile {
    val allowedLanguageTags: Set<String> = "en".split(',').mapTo(LinkedHashSet(), LanguageTag::normalize)

    init {
        require("en" in allowedLanguageTags) { "English must remain the typing baseline" }
    }
}
