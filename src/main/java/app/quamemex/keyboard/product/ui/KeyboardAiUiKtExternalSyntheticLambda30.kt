/*
 * Builds one of two callbacks for the AI keyboard screen around a controller, a state snapshot and
 * a string, and the constructor used decides which one. Branch 0 is composable content: it looks
 * up the relationship selected in the state in the controller's catalog and shows that
 * relationship's label resolved against the string. Branch 1 turns a request id and a context
 * selection into a reply AiRequest. It uses the string as the reply personality id, and the
 * state's reply input serves as both the prompt and the only history turn.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import app.quamemex.keyboard.ai.AiOutputSchema
import app.quamemex.keyboard.ai.AiPromptContext
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiUseCase
import app.quamemex.keyboard.ai.ConversationTurn
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.model.ContextSelection
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`
import kotlin.jvm.functions.Function2

/**
 * classId picks the branch in invoke. text is the argument to resolve in branch 0 and the reply
 * personality id in branch 1.
 */
class KeyboardAiUiKtExternalSyntheticLambda30 private constructor(
    private val classId: Int,
    private val controller: KeyboardAiController,
    private val state: KeyboardAiState,
    private val text: String,
) : Function2<Any?, Any?, Any?> {
    /**
     * Passing the state before the text selects branch 1, the reply request builder.
     */
    public constructor(
        controller: KeyboardAiController,
        state: KeyboardAiState,
        text: String,
    ) : this(
        1,
        controller,
        state,
        text,
    )

    /**
     * Passing the text before the state selects branch 0, the relationship label.
     */
    public constructor(
        controller: KeyboardAiController,
        text: String,
        state: KeyboardAiState,
    ) : this(
        0,
        controller,
        state,
        text,
    )

    override fun invoke(p0: Any?, p1: Any?): Any? =
        when (this.classId) {
            0 -> {
                val composer = p0 as ComposerImpl
                val changed = (p1 as Int)
                // When changed is 2, changed and 3 equals 2, so the first argument is false and
                // the composer may skip. skipToGroupEnd then keeps the composition's groups
                // aligned without drawing the text.
                if (!composer.shouldExecute(
                        changed and 3 != 2, changed and 1
                    )
                ) {
                    composer.skipToGroupEnd()
                } else {
                    // This is null when no relationship id matches the selection or when the label
                    // resolves to null. orEmpty below then passes an empty string to Text instead
                    // of null.
                    val relationship =
                        this.controller.catalog.relationships()
                            .firstOrNull { it.id == this.state.selection.relationshipId }
                            ?.label
                            ?.resolve(this.text)
                    TextKt.Text_Nvy7gAk(
                        relationship.orEmpty(),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        2,
                        false,
                        1,
                        0,
                        null,
                        composer,
                        0,
                        24960,
                        241662,
                    )
                }
                Unit
            }
            else -> {
                val requestId =
                    (p0 as String)
                val selection =
                    (p1 as ContextSelection)
                val mapper =
                    (this.controller.mapper)
                val input =
                    (this.state.replyInput)
                // The incoming selection is not used as it is: its reply personality is replaced
                // by the constructor string before the persona and personality are resolved.
                val resolvedSelection =
                    (selection.copy(replyPersonalityId = this.text))
                val resolvedHistory = listOf(
                    ConversationTurn(input)
                )
                val persona = (mapper.persona(resolvedSelection))
                val personality = (mapper.block as ProductCatalogRepository).replyPersonalities()
                    .firstOrNull {
                        it.id == resolvedSelection.replyPersonalityId
                    }
                // If no reply personality in the catalog has that id, the message goes to m and
                // invoke returns null instead of a request. For example, text "x" with no
                // personality "x" yields null.
                val replyPersonality =
                    (personality
                        ?: run {
                            `_UtilJvmKt$$ExternalSyntheticLambda0`.m("Unknown selected reply personality")
                            return null
                        })
                // The rewrite tone is left null and the output schema is fixed to REPLY_V2 for
                // every request built here.
                AiRequest(
                    requestId,
                    AiUseCase.REPLY,
                    input,
                    resolvedHistory,
                    AiPromptContext(
                        personaId = persona.id,
                        personaDescription = persona.traits,
                        replyPersonalityId = replyPersonality.id,
                        replyPersonalityDescription = replyPersonality.traits,
                        rewriteToneId = null,
                    ),
                    outputSchema = AiOutputSchema.REPLY_V2,
                )
            }
        }
}
