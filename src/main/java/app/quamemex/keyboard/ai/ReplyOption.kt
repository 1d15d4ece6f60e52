/*
 * Holds one reply suggestion with an optional rationale. Both fields are validated on construction
 * and used for equality, and toString reveals neither.
 */
package app.quamemex.keyboard.ai

/** 一条回复建议：正文不能为空白；理由可为 null，但不能为空白。 */
class ReplyOption(
    val text: String,
    val rationale: String?,
) {
    init {
        require(text.isNotBlank())
        // An empty or whitespace-only rationale throws IllegalArgumentException, so a missing
        // rationale must be passed as null.
        require(rationale == null || rationale.isNotBlank())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReplyOption) return false
        if (text != other.text) return false
        if (rationale != other.rationale) return false
        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + (rationale?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "ReplyOption(text=<redacted:${text.length} chars>, rationale=<redacted>)"
}
