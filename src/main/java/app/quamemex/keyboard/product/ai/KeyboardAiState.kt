/*
 * Holds one immutable snapshot of the keyboard AI feature: the visible panel, each panel's user
 * input, the streaming status and results, anchors for placing text, errors and usage. The derived
 * checks match the request status against the panel that started the request, so each panel reacts
 * only to its own request. The editor session's privacy flags decide whether AI is offered at all.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiError
import app.quamemex.keyboard.ai.AiUsage
import app.quamemex.keyboard.product.model.ContextSelection
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import app.quamemex.keyboard.product.ocr.ScreenshotSource

/**
 * activeRequestPanel records which panel started the current request and is what generatingFor and
 * ownRequestFailedFor compare against. rewriteSelectionStart and rewriteSelectionEnd bound the
 * selected span inside rewriteInput.
 */
internal data class KeyboardAiState(
    val panel: KeyboardAiPanel,
    val returnPanel: KeyboardAiPanel?,
    val selection: ContextSelection,
    val session: KeyboardAiEditorSession,
    val relationshipPickerVisible: Boolean,
    val status: KeyboardAiStreamStatus,
    val commitState: KeyboardAiCommitState,
    val replyInput: String,
    val rewriteInput: String,
    val rewriteSelectionStart: Int,
    val rewriteSelectionEnd: Int,
    val translationInput: String,
    val translationDirection: TranslationDirection,
    val selectedOpeningCategoryId: String?,
    val requestPreview: String,
    val streamingText: String,
    val rewriteResults: List<KeyboardAiRewriteResult>,
    val regeneratingIndex: Int?,
    val translationResult: String?,
    val openingOptions: List<String>,
    val insertionAnchor: KeyboardAiInsertionAnchor?,
    val replacementAnchor: KeyboardAiReplacementAnchor?,
    val error: AiError?,
    val localErrorCode: String?,
    val usage: AiUsage?,
    val activeReplyPersonalityId: ReplyPersonalityId?,
    val activeRequestPanel: KeyboardAiPanel?,
    val screenshotSources: List<ScreenshotSource>,
    val inputLimitNoticeId: Long,
) {
    /**
     * Both conditions must hold. For example, if a request started from one panel is still running
     * while another panel is shown, this returns false for the shown panel.
     */
    fun generatingFor(target: KeyboardAiPanel): Boolean =
        status.isActiveRequest() && activeRequestPanel == target

    /**
     * Needs a failed or timed-out status, a request owned by target, and at least one error
     * detail. A TIMED_OUT status with both error and localErrorCode null yields false.
     */
    fun ownRequestFailedFor(target: KeyboardAiPanel): Boolean =
        (status == KeyboardAiStreamStatus.ERROR ||
            status == KeyboardAiStreamStatus.TIMED_OUT) &&
            activeRequestPanel == target &&
            (localErrorCode != null || error != null)

    /**
     * Either a password field or incognito mode alone is enough to disable AI.
     */
    val aiEnabled: Boolean
        get() = !session.privacy.passwordField && !session.privacy.incognito

    // User-entered and generated text is reported only by length so it never reaches logs.
    override fun toString(): String =
        "KeyboardAiState(panel=$panel, returnPanel=$returnPanel, selection=$selection, " +
            "session=$session, status=$status, " +
            "replyInput=<redacted:${replyInput.length} chars>, commitState=$commitState, " +
            "rewriteInput=<redacted:${rewriteInput.length} chars>, " +
            "rewriteSelection=$rewriteSelectionStart..$rewriteSelectionEnd, " +
            "translationInput=<redacted:${translationInput.length} chars>, " +
            "translationDirection=$translationDirection, " +
            "selectedOpeningCategoryId=$selectedOpeningCategoryId, " +
            "requestPreview=<redacted:${requestPreview.length} chars>, " +
            "streamingText=<redacted:${streamingText.length} chars>, " +
            "rewriteResults=${rewriteResults.size}, translationResult=<redacted>, " +
            "openingOptions=${openingOptions.size}, screenshotSources=${screenshotSources.size}, " +
            "hasInsertionAnchor=${insertionAnchor != null}, " +
            "hasReplacementAnchor=${replacementAnchor != null}, " +
            "error=${error?.code}, localErrorCode=$localErrorCode, usage=$usage)"
}
