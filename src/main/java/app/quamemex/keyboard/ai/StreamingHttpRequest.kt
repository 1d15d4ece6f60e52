/*
 * Describes one streaming HTTP request and checks its method, body and timeouts when it is built.
 * A flag-based constructor builds POST requests from bit flags. toString keeps the URL, header
 * values and body bytes out of its output.
 */
package app.quamemex.keyboard.ai

internal data class StreamingHttpRequest(
    val url: String,
    val method: String,
    val headers: Map<String, String>,
    val body: ByteArray,
    val connectTimeoutMillis: Int,
    val readTimeoutMillis: Int,
    val useCaches: Boolean,
) {
    /**
     * Runs after either constructor, so flag-built requests are checked too; readTimeoutMillis 0
     * throws IllegalArgumentException.
     */
    init {
        require(method == "POST" || method == "GET")
        require(method == "POST" || body.isEmpty()) { "GET streaming requests must not carry a body" }
        require(connectTimeoutMillis > 0 && readTimeoutMillis > 0)
    }

    // Bit 0x10 of flags selects the 10 s connect timeout (otherwise 2 s), bit 0x40 enables caching.
    constructor(
        url: String,
        headers: LinkedHashMap<String, String>,
        body: ByteArray,
        readTimeoutMillis: Int,
        flags: Int,
    ) : this(
        url = url,
        method = "POST",
        headers = headers,
        body = body,
        connectTimeoutMillis = if (flags and 0x10 != 0) 10_000 else 2_000,
        readTimeoutMillis = readTimeoutMillis,
        useCaches = flags and 0x40 != 0,
    )

    /**
     * Header names are sorted so the output does not depend on map order; only the body size is
     * shown.
     */
    override fun toString(): String =
        "StreamingHttpRequest(url=<redacted>, method=$method, headerNames=${headers.keys.sorted()}, " +
            "body=<redacted:${body.size} bytes>, connectTimeoutMillis=$connectTimeoutMillis, " +
            "readTimeoutMillis=$readTimeoutMillis, useCaches=$useCaches)"
}
