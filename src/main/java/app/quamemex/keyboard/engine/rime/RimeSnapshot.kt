/*
 * Holds one read of session composition, cursor, page, and text–comment candidate pairs.
 */
package app.quamemex.keyboard.engine.rime

data class RimeSnapshot(
    val composition: String,
    val commitTextPreview: String,
    val cursor: Int,
    val page: Int,
    val isLastPage: Boolean,
    val candidates: List<Pair<String, String?>>,
)
