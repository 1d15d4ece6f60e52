/*
 * Holds three no-argument actions tied to an index and chosen by classId. Branch 0 commits the
 * rewrite result at that index into the text field through the controller, then closes the result
 * view once the text lands. Branch 1 regenerates that one result. It checks the controller and
 * state, cancels any running request, builds a rewrite AiRequest with the result's tone, marks the
 * state as streaming and launches regenerateRewriteResult on the controller's scope. Branch 2
 * returns the line number that holds a character offset in a text layout.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.ui.text.TextLayoutResult
import app.quamemex.keyboard.ai.AiPromptContext
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiUseCase
import app.quamemex.keyboard.product.ai.KeyboardAiCommitOrigin
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiStreamStatus
import app.quamemex.keyboard.product.ai.isActiveRequest
import app.quamemex.keyboard.product.ai.regenerateRewriteResult
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function0
import java.util.UUID

/**
 * index is a rewrite result position in branches 0 and 1 and a character offset in branch 2.
 * target is the controller, or a TextLayoutResult in branch 2.
 */
internal class KeyboardAiUiKtExternalSyntheticLambda35 public constructor(
    private val index: Int,
    private val classId: Int,
    private val target: Any,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (this.classId) {
            0 -> {
                val controller =
                    (this.target as KeyboardAiController)
                val stateFlow =
                    (controller._state)
                val currentState = stateFlow.value
                // An index past the end of rewriteResults gives null, and the action then returns
                // without changing anything.
                val result =
                    currentState.rewriteResults.getOrNull(
                        this.index
                    )
                val replacement =
                    (result?.text
                        ?: return Unit)
                val inserted =
                    (currentState.insertionAnchor?.let {
                        controller.applyText(
                            replacement,
                            it,
                            KeyboardAiCommitOrigin.AI_GENERATED_REPLY,
                        )
                    } ?: false)
                // A failed first attempt, whether from a missing anchor or from applyText
                // returning false, gets exactly one retry. The anchor is refreshed and then read
                // again from stateFlow instead of the earlier snapshot. For example, a null anchor
                // is refreshed into a new one, and applyText runs with it.
                val applied = (inserted
                    .takeIf { it }
                    ?: run {
                        controller.refreshRewriteInsertionAnchor()
                        stateFlow.value.insertionAnchor?.let {
                            controller.applyText(
                                replacement,
                                it,
                                KeyboardAiCommitOrigin.AI_GENERATED_REPLY,
                            )
                        } ?: false
                    })
                // Only a successful commit closes the result; if both attempts fail, the result
                // stays open.
                if (applied) {
                    controller.closeRewriteResult()
                }
                Unit
            }
            1 -> {
                val controller =
                    (this.target as KeyboardAiController)
                val stateFlow =
                    (controller._state)
                // Once the controller is closed, this action does nothing.
                if (controller.closed) {
                    return Unit
                }
                val currentState = stateFlow.value
                val result =
                    currentState.rewriteResults.getOrNull(
                        this.index
                    )
                        ?: return Unit
                // The request preview is preferred as the source text. The rewrite input is used
                // only when the preview is blank.
                val sourceText =
                    (currentState.requestPreview.ifBlank {
                        currentState.rewriteInput
                    })
                // Nothing is sent for blank source text, while another request is active, or when
                // AI is turned off.
                if (sourceText.isBlank() || currentState.status.isActiveRequest() || !currentState.aiEnabled) {
                    return Unit
                }
                val transport =
                    (controller.requireAuthenticatedClient()
                        ?: return Unit)
                // Any running request is cancelled before the new one is built. The generation
                // still comes from the snapshot read before the cancel.
                controller.cancelRequest(false, false)
                val generation = (currentState.session.generation)
                val requestId =
                    (UUID.randomUUID()
                        .toString())
                val requestBuilder =
                    (controller.mapper)
                val contextSelection =
                    (controller.contextRepository.selection.value)
                // The current context selection is copied with the tone of the result being
                // regenerated, so the new request keeps that result's tone.
                val selection =
                    (contextSelection.copy(
                        rewriteToneId = result.tone.id,
                    ))
                val language =
                    (sourceLanguageOf(
                        sourceText
                    ))
                val persona = (requestBuilder.persona(selection))
                val tone = requestBuilder.catalog.rewriteTones()
                    .firstOrNull { it.id == selection.rewriteToneId }
                // An unknown tone id throws here, after the previous request has already been
                // cancelled.
                val rewriteTone =
                    (tone
                        ?: run {
                            throw IllegalArgumentException("Unknown selected rewrite tone")
                        })
                val relationship =
                    (requestBuilder.relationship(
                        selection
                    ))
                // The language instruction is joined to the relationship context with a space.
                // Only zh-Hans gets the Chinese note; any other value gets the English one.
                val promptRelationship =
                    (requestBuilder.relationshipPromptContext(selection) + " " + if (
                        language == "zh-Hans"
                    ) {
                        "Output in the same language as the source text (the source text is Chinese)."
                    } else {
                        "Output in the same language as the source text (the source text is English)."
                    })
                val request = AiRequest(
                    requestId,
                    AiUseCase.REWRITE,
                    sourceText,
                    context = AiPromptContext(
                        personaId = persona.id,
                        personaDescription = persona.traits.map { it.toString() },
                        relationshipId = relationship.id,
                        relationshipDescription = promptRelationship,
                        rewriteToneId = rewriteTone.id.value,
                        rewriteToneDescription = rewriteTone.traits,
                    ),
                    sourceLocale = language,
                )
                // The request id is stored before the job is launched. The state then records
                // which result index is being regenerated, switches to the rewrite panel and
                // clears earlier errors.
                controller.activeRequestId = requestId
                stateFlow.update {
                    it.copy(
                        status = KeyboardAiStreamStatus.STREAMING,
                        regeneratingIndex = index,
                        error = null,
                        localErrorCode = null,
                        panel = KeyboardAiPanel.REWRITE,
                    )
                }
                // The job runs on the controller's scope with the same index that was recorded as
                // regeneratingIndex, and its handle is kept in activeRequestJob.
                controller.activeRequestJob = controller.scope.launch {
                    regenerateRewriteResult(
                        transport = transport,
                        request = request,
                        controller = controller,
                        requestId = requestId,
                        generation = generation,
                        index = index,
                    )
                }
                Unit
            }
            else -> (this.target as TextLayoutResult).multiParagraph.getLineForOffset(
                offset = this.index
            )
        }
    }
}
