/*
 * Builds an AI request and rejects bad input when it is constructed. The init block checks the
 * ids, the text, any locales, and whether the output schema fits the use case. Translation
 * requests also need two different locales. hashCode folds every property with the usual 31
 * multiplier. toString hides the ids, the text and the locales, and shows only lengths and counts.
 */
package app.quamemex.keyboard.ai

data class AiRequest(
    val requestId: String,
    val useCase: AiUseCase,
    val userText: String,
    val conversation: List<ConversationTurn> = emptyList(),
    val context: AiPromptContext = AiPromptContext(),
    val sourceLocale: String? = null,
    val targetLocale: String? = null,
    val outputSchema: AiOutputSchema = useCase.defaultOutputSchema(),
) {
    /**
     * This is declared in the body, so copy() recomputes it from the new requestId, and its blank
     * check can fail only when the requestId check already failed.
     */
    val logicalOperationId: String = requestId

    init {
        require(requestId.isNotBlank()) { "Request id must not be blank" }
        require(logicalOperationId.isNotBlank()) { "Logical operation id must not be blank" }
        require(userText.isNotBlank()) { "User text must not be blank" }
        // Null passes, since null != false, and so does a non-blank value; "" gives false !=
        // false, which fails.
        require(sourceLocale?.isNotBlank() != false)
        require(targetLocale?.isNotBlank() != false)
        // A REPLY request may use REPLY_V1 or REPLY_V2 even if neither is its default, and any use
        // case not listed here must use its own default schema.
        require(
            outputSchema == useCase.defaultOutputSchema() ||
                useCase == AiUseCase.REPLY && outputSchema == AiOutputSchema.REPLY_V1 ||
                useCase == AiUseCase.REPLY && outputSchema == AiOutputSchema.REPLY_V2 ||
                useCase == AiUseCase.OPENING && outputSchema == AiOutputSchema.OPENING_V1 ||
                useCase == AiUseCase.OPENING && outputSchema == AiOutputSchema.OPENING_V2 ||
                useCase == AiUseCase.REWRITE && outputSchema == AiOutputSchema.REWRITE_BATCH_V1,
        ) { "Output schema ${outputSchema.wireId} is not valid for $useCase" }
        if (useCase == AiUseCase.TRANSLATE) {
            // Nulls allowed by the two checks above are rejected here for TRANSLATE.
            require(!sourceLocale.isNullOrBlank() && !targetLocale.isNullOrBlank()) {
                "Translation requires source and target locales"
            }
            // The comparison is case-sensitive, so "en" and "EN" count as different locales.
            require(sourceLocale != targetLocale) { "Translation locales must differ" }
        }
    }

    /**
     * Equal requests hash equally: logicalOperationId comes from requestId, and null locales add
     * 0.
     */
    override fun hashCode(): Int {
        var result = requestId.hashCode()
        result = 31 * result + useCase.hashCode()
        result = 31 * result + userText.hashCode()
        result = 31 * result + conversation.hashCode()
        result = 31 * result + context.hashCode()
        result = 31 * result + (sourceLocale?.hashCode() ?: 0)
        result = 31 * result + (targetLocale?.hashCode() ?: 0)
        // The always-null prompt template version still takes a slot that hashes to 0.
        result = 31 * result
        result = 31 * result + outputSchema.hashCode()
        result = 31 * result + logicalOperationId.hashCode()
        return result
    }

    /**
     * traceId and promptTemplateVersion are printed as fixed placeholders, and ${null} renders as
     * the text "null".
     */
    override fun toString(): String =
        "AiRequest(requestId=<redacted>, logicalOperationId=<redacted>, traceId=<redacted>, " +
            "useCase=$useCase, userText=<redacted:${userText.length} chars>, " +
            "conversation=${conversation.size} turns, context=$context, sourceLocale=<redacted>, " +
            "targetLocale=<redacted>, promptTemplateVersion=${null}, outputSchema=${outputSchema.wireId})"
}
