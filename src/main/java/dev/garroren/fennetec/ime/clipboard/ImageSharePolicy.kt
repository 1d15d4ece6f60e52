package dev.garroren.fennetec.ime.clipboard

/** Which shared content the copy-to-clipboard screen accepts. */
internal object ImageSharePolicy {
    // An image MIME type: "image/" and a subtype, the wildcard subtype included.
    fun isImageMimeType(mimeType: String?): Boolean =
        mimeType != null && mimeType.length > "image/".length && mimeType.startsWith("image/", ignoreCase = true)
}
