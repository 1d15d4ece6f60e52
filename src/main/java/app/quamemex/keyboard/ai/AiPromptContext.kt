package app.quamemex.keyboard.ai

/** Persona, relationship and style context sent with a request; toString shows ids only. */
data class AiPromptContext(
    val personaId: String? = null,
    val personaDescription: List<String> = emptyList(),
    val replyPersonalityId: String? = null,
    val replyPersonalityDescription: List<String> = emptyList(),
    val relationshipId: String? = null,
    val relationshipDescription: String? = null,
    val rewriteToneId: String? = null,
    val rewriteToneDescription: List<String> = emptyList(),
    val rewriteStyles: List<AiRewriteStyle> = emptyList(),
) {
    override fun toString(): String =
        "AiPromptContext(personaId=$personaId, replyPersonalityId=$replyPersonalityId, " +
            "relationshipId=$relationshipId, rewriteToneId=$rewriteToneId, rewriteStyles=${rewriteStyles.size})"
}
