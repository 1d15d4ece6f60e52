/*
 * Holds one opening-line suggestion whose text must contain non-whitespace, and compares and
 * hashes it by text alone.
 */
package app.quamemex.keyboard.ai

/** 一条开场白建议：正文不能为空白。 */
class OpeningOption(
    val text: String,
) {
    init {
        require(text.isNotBlank())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpeningOption) return false
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int = text.hashCode()

    /**
     * Hides the text, so a two-character option prints as OpeningOption(text=<redacted:2 chars>).
     */
    override fun toString(): String = "OpeningOption(text=<redacted:${text.length} chars>)"
}
