/*
 * Value holding one server-sent event: its data, an optional event name and id, and a retry delay
 * in milliseconds. Two events are equal only when all four fields match.
 */
package app.quamemex.keyboard.ai

/** SSE 流式响应中的一个事件。 */
class SseEvent(
    val data: String,
    val event: String?,
    val id: String?,
    val retryMillis: Long?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SseEvent) return false
        if (data != other.data) return false
        if (event != other.event) return false
        if (id != other.id) return false
        if (retryMillis != other.retryMillis) return false
        return true
    }

    /**
     * Each null field adds 0 to the 31-based hash, which keeps it consistent with the null-aware
     * equality in equals.
     */
    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + (event?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (retryMillis?.hashCode() ?: 0)
        return result
    }

    /**
     * Only retryMillis appears verbatim, and data is shown only as its length.
     */
    override fun toString(): String =
        "SseEvent(data=<redacted:${data.length} chars>, event=<redacted>, id=<redacted>, retryMillis=$retryMillis)"
}
