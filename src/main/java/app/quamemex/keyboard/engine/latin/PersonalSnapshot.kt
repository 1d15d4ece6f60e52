package app.quamemex.keyboard.engine.latin

/**
 * Learned counts of one namespace: tokens, n-grams ("w1\u0001w2\u0002previous") and reverts
 * ("rejected\u0001accepted").
 */
data class PersonalSnapshot(
    val unigrams: Map<String, Int> = emptyMap(),
    val bigrams: Map<String, Int> = emptyMap(),
    val reverts: Map<String, Int> = emptyMap(),
)

/**
 * Ties a query to the editor state it was made for, so a late result can be told stale.
 */
data class RequestIdentity(
    val selectionStart: Int,
    val selectionEnd: Int,
    val tokenHash: Int,
    val generation: Long,
    val localeTag: String,
)
