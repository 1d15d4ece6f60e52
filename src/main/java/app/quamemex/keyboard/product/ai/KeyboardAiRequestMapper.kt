package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiOutputSchema
import app.quamemex.keyboard.ai.AiPromptContext
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiRewriteStyle
import app.quamemex.keyboard.ai.AiUseCase
import app.quamemex.keyboard.ai.ConversationTurn
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.model.ContextSelection
import app.quamemex.keyboard.product.model.Persona
import app.quamemex.keyboard.product.model.Relationship
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import app.quamemex.keyboard.product.model.RewriteTone

/**
 * Builds the keyboard AI's requests from the catalog entries that the context selection names. An
 * id the catalog does not know fails with IllegalArgumentException.
 */
internal class KeyboardAiRequestMapper(val catalog: ProductCatalogRepository) {

    fun persona(selection: ContextSelection): Persona =
        requireNotNull(catalog.personas().firstOrNull { it.id == selection.personaId.value }) {
            "Unknown selected persona"
        }

    fun relationship(selection: ContextSelection): Relationship =
        requireNotNull(
            catalog.relationships().firstOrNull { it.id == selection.relationshipId.value },
        ) { "Unknown selected relationship" }

    // The relationship's hint followed by its guidance lines, in English.
    fun relationshipPromptContext(selection: ContextSelection): String {
        val relationship = relationship(selection)
        return (listOf(relationship.contextHint.en) + relationship.guidance.map { it.toString() })
            .filter { it.isNotBlank() }
            .joinToString(" ")
    }

    // One turn, the captured text, answered in the selected personality's voice.
    fun replyRequest(
        requestId: String,
        selection: ContextSelection,
        state: KeyboardAiState,
        personalityId: ReplyPersonalityId,
    ): AiRequest {
        val persona = persona(selection)
        val personality =
            requireNotNull(catalog.replyPersonalities().firstOrNull { it.id == personalityId }) {
                "Unknown selected reply personality"
            }
        return AiRequest(
            requestId,
            AiUseCase.REPLY,
            state.replyInput,
            listOf(ConversationTurn(state.replyInput)),
            AiPromptContext(
                personaId = persona.id,
                personaDescription = persona.traits.map { it.toString() },
                replyPersonalityId = personality.id.value,
                replyPersonalityDescription = personality.traits,
                relationshipId = selection.relationshipId.value,
                relationshipDescription = relationshipPromptContext(selection),
            ),
            outputSchema = AiOutputSchema.REPLY_V2,
        )
    }

    // One request for all tones; each tone is a rewrite style, in the order given.
    fun rewriteBatch(
        requestId: String,
        draft: String,
        contextSelection: ContextSelection,
        tones: List<RewriteTone>,
    ): AiRequest {
        val persona = persona(contextSelection)
        return AiRequest(
            requestId,
            AiUseCase.REWRITE,
            draft,
            context = AiPromptContext(
                personaId = persona.id,
                personaDescription = persona.traits.map { it.toString() },
                relationshipId = contextSelection.relationshipId.value,
                relationshipDescription = relationshipPromptContext(contextSelection),
                rewriteStyles = tones.map { tone ->
                    AiRewriteStyle(tone.id.value, "Rewrite the text: ${tone.description.en}", tone.traits)
                },
            ),
            outputSchema = AiOutputSchema.REWRITE_BATCH_V1,
        )
    }

    // An opening line of the category, in Chinese ("zh") or English.
    fun openingRequest(
        requestId: String,
        selection: ContextSelection,
        categoryId: String,
        language: String,
    ): AiRequest {
        val category =
            requireNotNull(catalog.openingCategories().firstOrNull { it.id == categoryId }) {
                "Unknown opening category"
            }
        val persona = persona(selection)
        val locale = if (language == "zh") "zh-Hans" else "en"
        return AiRequest(
            requestId,
            AiUseCase.OPENING,
            (listOf(category.description.resolve(locale)) + category.guidance.map { it.toString() })
                .filter { it.isNotBlank() }
                .joinToString("\n"),
            context = AiPromptContext(
                personaId = persona.id,
                personaDescription = persona.traits.map { it.toString() },
                relationshipId = selection.relationshipId.value,
                relationshipDescription = relationshipPromptContext(selection),
            ),
            targetLocale = locale,
            outputSchema = AiOutputSchema.OPENING_V2,
        )
    }
}
