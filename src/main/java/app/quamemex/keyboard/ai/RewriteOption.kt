/*
 * Holds one rewrite suggestion tied to a style ID. Blank values are rejected, and both fields are
 * used for equality and hashing.
 */
package app.quamemex.keyboard.ai

/** 一条改写建议：风格 ID 与正文都不能为空白。 */
class RewriteOption(
    val styleId: String,
    val text: String,
) {
    init {
        require(styleId.isNotBlank())
        require(text.isNotBlank())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RewriteOption) return false
        if (styleId != other.styleId) return false
        if (text != other.text) return false
        return true
    }

    override fun hashCode(): Int {
        var result = styleId.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    /**
     * Only the text is hidden and styleId is printed as is, so styleId "formal" with text "hi"
     * prints RewriteOption(styleId=formal, text=<redacted:2 chars>).
     */
    override fun toString(): String =
        "RewriteOption(styleId=$styleId, text=<redacted:${text.length} chars>)"
}
