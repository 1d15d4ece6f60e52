/*
 * Serves as a tap handler that starts an opening request for one category. An unknown category
 * fails the require check, and the tap is ignored while a request is active.
 */
package app.quamemex.keyboard.product.ui

import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiStreamStatus
import app.quamemex.keyboard.product.ai.isActiveRequest
import app.quamemex.keyboard.product.model.OpeningCategory
import kotlinx.coroutines.flow.update

internal class OpeningPanelAction(
    private val controller: KeyboardAiController,
    private val category: OpeningCategory,
    private val englishTranslation: Boolean,
) : () -> Unit {
    override fun invoke() {
        val id = category.id
        // Only two values are produced here: "en" when the English translation is requested,
        // otherwise "zh".
        val language = if (englishTranslation) "en" else "zh"
        val state = controller._state
        require(controller.catalog.openingCategories().any { it.id == id }) { "Unknown opening category" }
        if (isActiveRequest(state.value.status)) return
        // Only Chinese and English openings are supported.
        controller.openingLanguage =
            if (language.equals("zh", ignoreCase = true) || language.startsWith("zh-", ignoreCase = true)) {
                "zh"
            } else {
                "en"
            }
        // Clears the previous stream text, options and errors before submitting, so old results
        // never mix with the new request.
        state.update {
            it.copy(
                status = KeyboardAiStreamStatus.IDLE,
                selectedOpeningCategoryId = id,
                streamingText = "",
                openingOptions = emptyList(),
                error = null,
                localErrorCode = null,
            )
        }
        val openingLanguage = controller.openingLanguage
        // The language is read back from the controller, so the request uses the normalised value.
        controller.submit(id, controller.openingRequest(id, openingLanguage))
    }
}
