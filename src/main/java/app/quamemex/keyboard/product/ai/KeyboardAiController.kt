/*
 * Drives the keyboard's AI panels through one KeyboardAiState flow. Panel changes, editor
 * sessions, clipboard updates and streaming gateway events all write into that flow, and the UI
 * reads it through state. Requests start from submit (reply, opening, translation and the rest) or
 * from sendRewrite. Each launches a job on the given scope that collects the gateway stream and
 * writes results back only while isCurrent holds. activeRequestId and activeRequestJob name the
 * one active request; each new request cancels the previous one, and a finishing job clears them
 * only if it still owns them. startInput tags every request with a new session generation,
 * finishInput clears per-request data, and close ends the controller.
 */
package app.quamemex.keyboard.product.ai

import android.content.Context
import app.quamemex.keyboard.ai.AiError
import app.quamemex.keyboard.ai.AiEvent
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiStructuredResult
import app.quamemex.keyboard.ai.GatewayTransport
import app.quamemex.keyboard.ai.UserInitiatedAiCancellation
import app.quamemex.keyboard.product.auth.AuthException
import app.quamemex.keyboard.product.auth.LegacyBrandMigrationV1
import app.quamemex.keyboard.product.capability.MojikeyCapabilities
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.data.ProductContextRepository
import app.quamemex.keyboard.product.model.ContextSelection
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import app.quamemex.keyboard.product.model.RewriteTone
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Only the in-flight stream statuses count as an active request.
internal fun isActiveRequest(status: KeyboardAiStreamStatus): Boolean =
    when (status.ordinal) {
        // Matches on enum position, so the entries at ordinals 1 to 4 count as active and
        // reordering KeyboardAiStreamStatus changes the result.
        1, 2, 3, 4 -> true
        else -> false
    }

/**
 * The JVM name keeps this extension from clashing with the top-level function of the same name,
 * since both compile to a static method taking one KeyboardAiStreamStatus.
 */
@JvmName("isActiveRequestOf")
internal fun KeyboardAiStreamStatus.isActiveRequest(): Boolean = isActiveRequest(this)

/**
 * Builds the settings repository over a private preferences file. The legacy migration runs on the
 * application context before the preferences are opened, and only the application context is used,
 * so the caller's context is not held here.
 */
internal fun android(context: Context): AiSettingsRepository {
    val appContext = context.applicationContext
    LegacyBrandMigrationV1.migrate(appContext)
    return AiSettingsRepository(
        storage = SharedPreferencesStringStorage(
            appContext.getSharedPreferences("mojikey_ai_runtime", Context.MODE_PRIVATE),
        ),
    )
}

/**
 * Limits by Unicode code points, not UTF-16 chars, so a surrogate pair is never cut in half. With
 * the default of 140, a string of 141 emoji (282 chars) becomes the first 140 emoji (280 chars)
 * with truncated true. A string of exactly 140 code points comes back unchanged.
 */
internal fun boundKeyboardAiText(value: String, maxCodePoints: Int = 140): BoundedKeyboardAiText {
    if (value.codePointCount(0, value.length) <= maxCodePoints) {
        return BoundedKeyboardAiText(text = value, truncated = false)
    }
    // offsetByCodePoints turns the code-point limit into the char index where the kept prefix
    // ends.
    val endIndex = value.offsetByCodePoints(0, maxCodePoints)
    return BoundedKeyboardAiText(
        text = value.substring(0, endIndex),
        truncated = true,
    )
}

internal fun rewriteLatinWordStart(cursor: Int, text: String): Int {
    val safeCursor = cursor.coerceIn(0, text.length)
    var index = safeCursor
    while (index > 0 && (text[index - 1].isLetter() || text[index - 1] == '\'')) {
        index--
    }
    return index
}

/**
 * Stores text as the rewrite draft with a selection that is ordered and then clamped into the
 * text. For text of length 5, start 8 and end 2 give the selection 2..5.
 */
internal fun KeyboardAiState.withRewriteText(
    text: String,
    selectionStart: Int,
    selectionEnd: Int,
): KeyboardAiState {
    val safeStart = minOf(selectionStart, selectionEnd).coerceIn(0, text.length)
    val safeEnd = maxOf(selectionStart, selectionEnd).coerceIn(safeStart, text.length)
    return copy(
        rewriteInput = text,
        rewriteSelectionStart = safeStart,
        rewriteSelectionEnd = safeEnd,
    )
}

/**
 * One controller per keyboard AI surface. The callbacks let the host react to things the state
 * does not carry: onAuthenticationRequired on authorization failures, onOptimizeRequested whenever
 * a rewrite is sent, and onInputLimitExceeded whenever text is cut to the limit. Telemetry is
 * recorded only when a recorder is given.
 */
internal class KeyboardAiController(
    internal val catalog: ProductCatalogRepository,
    internal val contextRepository: ProductContextRepository,
    private val clientProvider: KeyboardAiClientProvider,
    internal val editor: KeyboardAiEditorPort,
    internal val scope: CoroutineScope,
    private val clipboard: KeyboardAiClipboardPort,
    internal val onAuthenticationRequired: () -> Unit = {},
    private val onOptimizeRequested: () -> Unit = {},
    private val onInputLimitExceeded: () -> Unit = {},
    internal val telemetryRecorder: AndroidModelTelemetryRecorder? = null,
) {
    // Turns catalog entries, the context selection and the current state into gateway requests for
    // every request kind.
    internal val mapper = KeyboardAiRequestMapper(catalog)
    // The initial state is built positionally: keyboard as both panel and return panel, the
    // repository's current context selection, a generation-0 session with both privacy flags off,
    // IDLE status, no commit, Chinese-to-English translation, and empty texts, lists and nullable
    // fields.
    internal val _state: MutableStateFlow<KeyboardAiState> =
        MutableStateFlow(
            KeyboardAiState(
                KeyboardAiPanel.KEYBOARD,
                KeyboardAiPanel.KEYBOARD,
                contextRepository.selection.value,
                KeyboardAiEditorSession(0L, KeyboardAiPrivacy(false, false)),
                false,
                KeyboardAiStreamStatus.IDLE,
                KeyboardAiCommitState.NONE,
                "",
                "",
                0,
                0,
                "",
                TranslationDirection.CHINESE_TO_ENGLISH,
                null,
                "",
                "",
                emptyList(),
                null,
                null,
                emptyList(),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                emptyList(),
                0L,
            ),
        )
    // Read-only view for the UI; every write goes through _state.
    val state: StateFlow<KeyboardAiState> = _state.asStateFlow()
    private val translationCapabilities = TranslationCapabilities()
    // Id of the one request whose events may still change the state. isCurrent compares against
    // it, and cancelRequest clears it.
    internal var activeRequestId: String? = null
    // Job of that request. cancelRequest cancels it, and the job clears this field itself when it
    // finishes while still owning the slot.
    internal var activeRequestJob: Job? = null
    // Set once by close; many entry points return early once it is true, and isCurrent then fails
    // for every job.
    internal var closed = false
    // Keeps the clipboard observer registered at most once. Every start site checks it first, and
    // stopObservingReplyClipboard resets it.
    private var observingReplyClipboard = false
    // Grows with each limit notice and is never reset. Every notice therefore gets a fresh id,
    // even after startInput sets the state's id back to 0.
    private var inputLimitNoticeSequence = 0L
    // Reset to "en" by each startInput.
    internal var openingLanguage = "en"
    // Last panel opened through openPanel. startInput reopens it for a new session when the
    // capability check still allows it.
    private var lastTopLevelPanel = KeyboardAiPanel.KEYBOARD
    // Telemetry counters per operation, created on the first delta or retry and removed when a job
    // finishes.
    internal val telemetryCounters = LinkedHashMap<String, TelemetryCounters>()
    // Mirrors every context selection change into the state from construction on, until close
    // cancels this collector.
    internal val contextJob: Job =
        scope.launch {
            contextRepository.selection.collect { selection ->
                _state.update { it.copy(selection = selection) }
            }
        }

    // Switches the visible panel and seeds it from the editor or the clipboard. A request still in
    // flight keeps running, and its panel output is kept when the panel that owns it is reopened.
    // Otherwise stale previews, results and errors are cleared.
    fun openPanel(panel: KeyboardAiPanel) {
        if (closed) return
        // A denied panel is never shown. If it is already on screen, the keyboard is restored;
        // otherwise the call does nothing.
        if (!MojikeyCapabilities.permits(panel)) {
            if (_state.value.panel == panel) {
                _state.update {
                    it.copy(
                        panel = KeyboardAiPanel.KEYBOARD,
                        returnPanel = KeyboardAiPanel.KEYBOARD,
                    )
                }
            }
            return
        }
        // AI panels need AI enabled for the session. The keyboard panel is outside AI_PANELS and
        // so passes this check.
        if (panel in AI_PANELS && !_state.value.aiEnabled) {
            _state.update { it.copy(localErrorCode = "password_ai_disabled") }
            return
        }
        lastTopLevelPanel = panel
        // True while a request is in flight; the request then keeps running and its status
        // survives the switch. With nothing in flight, any leftover job is dropped without
        // touching the status.
        val activePanelChanged = isActiveRequest(_state.value.status)
        if (!activePanelChanged) cancelRequest(restoreState = false, userInitiated = false)
        if (panel != KeyboardAiPanel.REPLY) stopObservingReplyClipboard()
        val current = _state.value
        // Only panels that read editor text take a snapshot, tagged with the current session
        // generation.
        val editorSnapshot =
            if (panel == KeyboardAiPanel.TRANSLATE ||
                panel == KeyboardAiPanel.REPLY ||
                panel == KeyboardAiPanel.REWRITE ||
                panel == KeyboardAiPanel.OPENING
            ) {
                editor.snapshot(current.session.generation)
            } else {
                null
            }
        // True only when the in-flight request belongs to the panel being opened. Its preview,
        // streaming text, translation, openings, errors and usage then stay; otherwise they are
        // cleared.
        val generationChanged = activePanelChanged && current.activeRequestPanel == panel
        // A selection wins over composing text. This value only seeds the translation input, and
        // only when it is non-empty.
        val selectedText =
            editorSnapshot?.let { snapshot ->
                snapshot.selectedText.ifBlank { snapshot.composingText }
            }.orEmpty()
        // The rewrite draft is reseeded only when no rewrite request is running for it and no
        // results are shown. The seed prefers the whole host text, then the selection, then
        // composing text, cut to 140 code points.
        val text =
            if (panel == KeyboardAiPanel.REWRITE && !generationChanged && current.rewriteResults.isEmpty()) {
                boundKeyboardAiText(
                    editorSnapshot?.let { snapshot ->
                        snapshot.hostText.ifBlank { snapshot.selectedText.ifBlank { snapshot.composingText } }
                    }.orEmpty(),
                )
            } else {
                null
            }
        // Reply input is read from the clipboard each time the reply panel opens; a null read
        // keeps the previous input.
        val capturedReplySeed =
            if (panel == KeyboardAiPanel.REPLY) clipboard.readPlainText()
            else null
        // The caret goes to the end of a freshly seeded draft, measured in chars. Reply, rewrite
        // and opening take the snapshot's insertion anchor, while other panels keep the old one. A
        // rewrite's replacement anchor is cleared, and opening the screenshot panel empties its
        // sources.
        _state.update {
            it.copy(
                panel = panel,
                returnPanel = it.returnPanel,
                relationshipPickerVisible = false,
                status = if (activePanelChanged) it.status else KeyboardAiStreamStatus.IDLE,
                replyInput = capturedReplySeed ?: it.replyInput,
                rewriteInput = text?.text ?: it.rewriteInput,
                rewriteSelectionStart = text?.text?.length ?: it.rewriteSelectionStart,
                rewriteSelectionEnd = text?.text?.length ?: it.rewriteSelectionEnd,
                translationInput = if (panel == KeyboardAiPanel.TRANSLATE && selectedText.isNotEmpty()) {
                    selectedText
                } else {
                    it.translationInput
                },
                rewriteResults = it.rewriteResults,
                translationResult = if (generationChanged) it.translationResult else null,
                openingOptions = if (generationChanged) it.openingOptions else emptyList(),
                insertionAnchor = when (panel) {
                    KeyboardAiPanel.REPLY,
                    KeyboardAiPanel.REWRITE,
                    KeyboardAiPanel.OPENING,
                    -> editorSnapshot?.insertionAnchor
                    else -> it.insertionAnchor
                },
                replacementAnchor = if (panel == KeyboardAiPanel.REWRITE) null else it.replacementAnchor,
                requestPreview = if (generationChanged) it.requestPreview else "",
                streamingText = if (generationChanged) it.streamingText else "",
                error = if (generationChanged) it.error else null,
                localErrorCode = if (generationChanged) it.localErrorCode else null,
                usage = if (generationChanged) it.usage else null,
                activeReplyPersonalityId = it.activeReplyPersonalityId,
                screenshotSources = if (panel == KeyboardAiPanel.SCREENSHOT) emptyList() else it.screenshotSources,
            )
        }
        // The observer is registered once and stays until stopObservingReplyClipboard, which runs
        // whenever a panel other than reply opens.
        if (panel == KeyboardAiPanel.REPLY && !observingReplyClipboard) {
            observingReplyClipboard = true
            clipboard.startObservingPlainText(KeyboardAiControllerLambda4(this, 0)::invoke)
        }
        // The notice fires after the state already holds the cut draft.
        if (text?.truncated == true) notifyInputLimitExceeded()
    }

    // Any local error is cleared along with showing the picker.
    fun openRelationshipPicker() {
        if (closed) return
        _state.update { it.copy(relationshipPickerVisible = true, localErrorCode = null) }
    }

    // Starts a new editor session. Any request is cancelled, clipboard observation stops, and the
    // per-session state is replaced, including the session whose generation makes older jobs fail
    // isCurrent. Password fields always get the keyboard panel; otherwise the last top-level panel
    // comes back if it is still permitted.
    fun startInput(session: KeyboardAiEditorSession) {
        if (closed) return
        openingLanguage = "en"
        cancelRequest(restoreState = false, userInitiated = false)
        stopObservingReplyClipboard()
        val target =
            if (session.privacy.passwordField) {
                KeyboardAiPanel.KEYBOARD
            } else {
                lastTopLevelPanel.takeIf(MojikeyCapabilities::permits) ?: KeyboardAiPanel.KEYBOARD
            }
        // A panel that is no longer permitted is forgotten, so later sessions fall back to the
        // keyboard.
        if (!MojikeyCapabilities.permits(lastTopLevelPanel)) lastTopLevelPanel = KeyboardAiPanel.KEYBOARD
        _state.update {
            it.copy(
                panel = target,
                returnPanel = KeyboardAiPanel.KEYBOARD,
                session = session,
                relationshipPickerVisible = false,
                status = KeyboardAiStreamStatus.IDLE,
                commitState = KeyboardAiCommitState.NONE,
                replyInput = "",
                rewriteInput = "",
                rewriteSelectionStart = 0,
                rewriteSelectionEnd = 0,
                translationInput = "",
                requestPreview = "",
                streamingText = "",
                rewriteResults = emptyList(),
                translationResult = null,
                openingOptions = emptyList(),
                insertionAnchor = null,
                replacementAnchor = null,
                error = null,
                localErrorCode = null,
                usage = null,
                activeReplyPersonalityId = null,
                screenshotSources = emptyList(),
                inputLimitNoticeId = 0L,
            )
        }
        // Reply and rewrite start with their input already seeded, the same way openPanel seeds
        // them; other panels start empty.
        when (target) {
            // Reply reads the clipboard, then registers the observer once, so later copies keep
            // replacing the input.
            KeyboardAiPanel.REPLY ->
                _state.update { it.copy(replyInput = clipboard.readPlainText()) }
                    .also {
                        if (!observingReplyClipboard) {
                            observingReplyClipboard = true
                            clipboard.startObservingPlainText(KeyboardAiControllerLambda4(this, 0)::invoke)
                        }
                    }
            KeyboardAiPanel.REWRITE -> {
                // Rewrite prefers the full host text, then the selection, then composing text,
                // with the caret at the end of the bounded draft.
                val snapshot = editor.snapshot(_state.value.session.generation)
                val text = snapshot.hostText.ifBlank {
                    snapshot.selectedText.ifBlank { snapshot.composingText }
                }
                val bounded = boundKeyboardAiText(text)
                _state.update {
                    it.withRewriteText(bounded.text, bounded.text.length, bounded.text.length)
                        .copy(insertionAnchor = snapshot.insertionAnchor, replacementAnchor = null)
                }
                if (bounded.truncated) notifyInputLimitExceeded()
            }
            else -> {
                // No additional source seeding is needed for the other panels.
            }
        }
    }

    // Returns to the keyboard panel and clears per-request data when editing ends. Unlike
    // startInput, it keeps the session and the last input limit notice id.
    fun finishInput() {
        if (closed) return
        cancelRequest(restoreState = false, userInitiated = false)
        stopObservingReplyClipboard()
        _state.update {
            it.copy(
                panel = KeyboardAiPanel.KEYBOARD,
                returnPanel = KeyboardAiPanel.KEYBOARD,
                relationshipPickerVisible = false,
                status = KeyboardAiStreamStatus.IDLE,
                commitState = KeyboardAiCommitState.NONE,
                replyInput = "",
                rewriteInput = "",
                rewriteSelectionStart = 0,
                rewriteSelectionEnd = 0,
                translationInput = "",
                requestPreview = "",
                streamingText = "",
                rewriteResults = emptyList(),
                translationResult = null,
                openingOptions = emptyList(),
                insertionAnchor = null,
                replacementAnchor = null,
                error = null,
                localErrorCode = null,
                usage = null,
                activeReplyPersonalityId = null,
                screenshotSources = emptyList(),
            )
        }
    }

    // Follows the order of the enabled ids, and an id absent from the catalog is skipped. The
    // catalog list is fetched once per enabled id.
    fun getReplyPersonalities(): ArrayList<ReplyPersonality> =
        contextRepository.enabledReplyPersonalityIds.value
            .mapNotNullTo(ArrayList()) { id -> catalog.replyPersonalities().firstOrNull { it.id == id } }

    // Starts a reply on the captured reply input with the chosen personality. An id outside the
    // enabled list throws IllegalStateException, even when the reply panel is not shown.
    fun selectReplyPersonality(personalityId: ReplyPersonalityId) {
        val available = getReplyPersonalities()
        if (available.none { it.id == personalityId }) {
            error("Reply personality is not installed")
        }
        if (_state.value.panel != KeyboardAiPanel.REPLY) return
        val current = _state.value
        val captured = current.replyInput
        // Blank input reports text_required and clears the active personality, so no personality
        // stays marked without a request.
        if (captured.isBlank()) {
            _state.update { it.copy(localErrorCode = "text_required", activeReplyPersonalityId = null) }
            return
        }
        // Input over 140 code points is not cut here: no request is sent, and only the limit
        // notice fires.
        val bounded = boundKeyboardAiText(captured)
        if (bounded.truncated) {
            notifyInputLimitExceeded()
            return
        }
        _state.update { it.copy(activeReplyPersonalityId = personalityId) }
        // The mapper gets the state read before the personality was marked active, and the full
        // captured text is the source.
        submit(captured) { requestId, context ->
            mapper.replyRequest(requestId, context, current, personalityId)
        }
    }

    // Applies a key edit to the rewrite draft: the chars from start until end are replaced by
    // text, and the caret goes after the insert. Offsets must satisfy 0 <= start <= end <= draft
    // length, or replaceRange throws. For the draft "helo" with start 3, end 3 and text "l", the
    // draft becomes "hello" with the caret at 4.
    fun consumeRewriteKeyRange(
        start: Int,
        end: Int,
        text: String,
    ) {
        val updated = _state.value.rewriteInput.replaceRange(start, end, text)
        val bounded = boundKeyboardAiText(updated)
        // If the edited draft was cut to 140 code points, the caret is pulled back to the new end.
        val selection = (start + text.length).coerceAtMost(bounded.text.length)
        // Any edit invalidates the shown results, so the status returns to IDLE and results and
        // errors are cleared.
        _state.update {
            it.withRewriteText(bounded.text, selection, selection)
                .copy(
                    status = KeyboardAiStreamStatus.IDLE,
                    rewriteResults = emptyList(),
                    error = null,
                    localErrorCode = null,
                )
        }
        if (bounded.truncated) notifyInputLimitExceeded()
    }

    fun isRewriteDraftActive(): Boolean {
        val snapshot = _state.value
        return snapshot.panel == KeyboardAiPanel.REWRITE && snapshot.aiEnabled && !isActiveRequest(snapshot.status)
    }

    // Sends the rewrite draft as one batch request for every enabled tone. The input is read after
    // the insertion anchor is refreshed, and the panel is set to rewrite before the checks, so
    // their errors show there.
    fun sendRewrite() {
        onOptimizeRequested()
        refreshRewriteInsertionAnchor()
        val input = _state.value.rewriteInput
        if (closed) return
        _state.update { it.copy(panel = KeyboardAiPanel.REWRITE, relationshipPickerVisible = false) }
        val current = _state.value
        if (!current.aiEnabled) {
            _state.update { it.copy(localErrorCode = "password_ai_disabled") }
            return
        }
        if (input.isBlank()) {
            _state.update { it.copy(localErrorCode = "text_required") }
            return
        }
        // Tones follow the enabled id order, and ids missing from the catalog are dropped. With
        // none left, the request cannot be mapped.
        val tones = contextRepository.enabledRewriteToneIds.value
            .mapNotNull { id -> catalog.rewriteTones().firstOrNull { it.id == id } }
        if (tones.isEmpty()) {
            _state.update { it.copy(status = KeyboardAiStreamStatus.ERROR, localErrorCode = "request_mapping") }
            return
        }
        // The client is created before the running request is cancelled, so a client failure
        // leaves any earlier request untouched.
        val client = requireAuthenticatedClient() ?: return
        cancelRequest(restoreState = false, userInitiated = false)
        val generation = current.session.generation
        val requestId = UUID.randomUUID().toString()
        // Ownership is claimed before the job starts, so the job's first isCurrent check already
        // passes.
        activeRequestId = requestId
        _state.update {
            it.copy(
                status = KeyboardAiStreamStatus.STREAMING,
                commitState = KeyboardAiCommitState.NONE,
                requestPreview = input,
                streamingText = "",
                rewriteResults = emptyList(),
                error = null,
                localErrorCode = null,
                usage = null,
                activeRequestPanel = KeyboardAiPanel.REWRITE,
            )
        }
        // The job clears both request fields itself when it ends while still owning the slot.
        val job = scope.launch(block = rewriteBatchJob(this, requestId, input, tones, client, generation))
        activeRequestJob = job
    }

    // Leaves the result view for the draft. Results are always dropped, but a request still in
    // flight keeps its status, preview, streaming text and errors, so it can still finish into the
    // state.
    fun closeRewriteResult() {
        if (closed) return
        _state.update { state ->
            val wasGenerating = isActiveRequest(state.status)
            state.copy(
                panel = KeyboardAiPanel.REWRITE,
                status = if (wasGenerating) state.status else KeyboardAiStreamStatus.IDLE,
                requestPreview = if (wasGenerating) state.requestPreview else "",
                streamingText = if (wasGenerating) state.streamingText else "",
                rewriteResults = emptyList(),
                error = if (wasGenerating) state.error else null,
                localErrorCode = if (wasGenerating) state.localErrorCode else null,
            )
        }
    }

    // Cancels only when the shown panel is the one generating or no request panel is recorded, so
    // a request owned by another panel keeps running. The cancelled code and the cleared
    // personality are set either way.
    fun cancel() {
        if (_state.value.generatingFor(_state.value.panel) || _state.value.activeRequestPanel == null) {
            cancelRequest(restoreState = true, userInitiated = true)
        }
        _state.update { it.copy(localErrorCode = "cancelled", activeReplyPersonalityId = null) }
    }

    // Stops the active request. The id is cleared first, so late events from the old job fail
    // isCurrent. A user cancel passes UserInitiatedAiCancellation as the cause, and restoreState
    // sets the status back to IDLE.
    fun cancelRequest(
        restoreState: Boolean,
        userInitiated: Boolean,
    ) {
        activeRequestId = null
        activeRequestJob?.cancel(if (userInitiated) UserInitiatedAiCancellation("user_cancelled") else null)
        activeRequestJob = null
        if (restoreState) {
            _state.update { it.copy(status = KeyboardAiStreamStatus.IDLE) }
        }
    }

    /**
     * Ends the controller for good: the running request is dropped, clipboard observation stops and
     * the context selection is no longer followed.
     */
    fun close() {
        // Repeated calls do nothing.
        if (closed) return
        closed = true
        cancelRequest(restoreState = false, userInitiated = false)
        stopObservingReplyClipboard()
        contextJob.cancel()
    }

    // The request builder for an opening line of the given category, in "zh" or "en".
    internal fun openingRequest(
        categoryId: String,
        language: String,
    ): (String, ContextSelection) -> AiRequest =
        { requestId, selection -> mapper.openingRequest(requestId, selection, categoryId, language) }

    // Runs a host effect through the editor and returns whether it applied. On failure, a
    // SendHostAction leaves the state alone, and any other effect reports editor_unavailable. On
    // success, the status goes to IDLE and errors and the active personality are cleared.
    fun applyHostEffect(effect: KeyboardAiEditorEffect): Boolean {
        if (!editor.apply(effect)) {
            if (effect !is KeyboardAiEditorEffect.SendHostAction) {
                _state.update {
                    it.copy(
                        status = KeyboardAiStreamStatus.ERROR,
                        error = null,
                        localErrorCode = "editor_unavailable",
                        activeReplyPersonalityId = null,
                    )
                }
            }
            return false
        }
        _state.update {
            it.copy(
                status = KeyboardAiStreamStatus.IDLE,
                error = null,
                localErrorCode = null,
                activeReplyPersonalityId = null,
            )
        }
        return true
    }

    // Inserts text at the anchor for the current session generation. Blank text or disabled AI
    // returns false with no state change. Success returns to the keyboard panel through openPanel,
    // which also drops any job no longer in flight.
    fun applyText(
        text: String?,
        anchor: KeyboardAiInsertionAnchor?,
        origin: KeyboardAiCommitOrigin,
    ): Boolean {
        val current = _state.value
        if (text.isNullOrBlank() || !current.aiEnabled) return false
        val applied = editor.apply(KeyboardAiEditorEffect.Insert(current.session.generation, text, anchor, origin))
        if (applied) {
            openPanel(KeyboardAiPanel.KEYBOARD)
            return true
        }
        _state.update { it.copy(localErrorCode = "editor_unavailable") }
        return false
    }

    // A job may write state only while the controller is open, it still owns the request slot and
    // the editor session is unchanged. A new session with a new generation makes older jobs stale
    // even before they are cancelled.
    internal fun isCurrent(
        requestId: String,
        generation: Long,
    ): Boolean = !closed && activeRequestId == requestId && _state.value.session.generation == generation

    // Applies one gateway event to the state; submitJob passes here the events it does not handle
    // itself. Telemetry work runs only when a recorder is set, and startedAtMillis is then read
    // with !! for timing.
    internal fun reduceEvent(
        event: AiEvent,
        request: AiRequest,
        startedAtMillis: Long?,
    ) {
        val telemetryRequest = if (telemetryRecorder != null) request else null
        when (event) {
            is AiEvent.Started -> _state.update { it.copy(status = KeyboardAiStreamStatus.STREAMING) }
            is AiEvent.DisplayDelta -> {
                if (telemetryRequest != null) {
                    // Byte counts are UTF-8 sizes, so one CJK char adds 3.
                    val bytes = event.text.encodeToByteArray().size
                    val counters = telemetryCounters.getOrPut(telemetryRequest.logicalOperationId) {
                        TelemetryCounters(telemetryRequest)
                    }
                    counters.deltaCount++
                    counters.deltaBytes += bytes
                    // first_text_delta is recorded once per operation, timed from the job start.
                    if (!counters.firstDeltaRecorded) {
                        counters.firstDeltaRecorded = true
                        telemetryRecorder?.record(
                            counters.request,
                            "first_text_delta",
                            "succeeded",
                            durationMs = System.currentTimeMillis() - startedAtMillis!!,
                            deltaCount = counters.deltaCount,
                            deltaBytes = counters.deltaBytes,
                        )
                    }
                }
            }
            is AiEvent.Structured -> {
                if (telemetryRequest != null) {
                    // A result can arrive without any delta, so counters may be missing, and the
                    // request itself is then recorded.
                    val counters = telemetryCounters[telemetryRequest.logicalOperationId]
                    telemetryRecorder?.record(
                        counters?.request ?: telemetryRequest,
                        "client_result_received",
                        "succeeded",
                        durationMs = System.currentTimeMillis() - startedAtMillis!!,
                        deltaCount = counters?.deltaCount,
                        deltaBytes = counters?.deltaBytes,
                    )
                }
                // Reply and screenshot results that reach this reducer count as a result mismatch.
                // Rewrite results are left to the rewrite jobs, and opening and translation
                // results are stored.
                when (val result = event.result) {
                    is AiStructuredResult.Reply ->
                        _state.update {
                            it.copy(
                                status = KeyboardAiStreamStatus.ERROR,
                                localErrorCode = "result_mismatch",
                                activeReplyPersonalityId = null,
                            )
                        }
                    is AiStructuredResult.Rewrite,
                    is AiStructuredResult.RewriteBatch,
                    -> Unit
                    is AiStructuredResult.Opening -> _state.update { it.copy(openingOptions = result.openings.map { it.text }) }
                    is AiStructuredResult.Translation -> _state.update { it.copy(translationResult = result.text) }
                    is AiStructuredResult.ScreenshotAnalysis ->
                        _state.update {
                            it.copy(status = KeyboardAiStreamStatus.ERROR, localErrorCode = "result_mismatch")
                        }
                }
            }
            is AiEvent.Usage -> _state.update { it.copy(usage = event.usage) }
            is AiEvent.Completed ->
                _state.update { state ->
                    val requestPanel = state.activeRequestPanel ?: state.panel
                    // The error state used when the stream ends without the result its panel
                    // needs.
                    val mismatch =
                        state.copy(
                            status = KeyboardAiStreamStatus.ERROR,
                            localErrorCode = "result_mismatch",
                            activeReplyPersonalityId = null,
                        )
                    // Opening must already be COMPLETE. Any panel other than reply is marked
                    // COMPLETE. A reply stays as is when COMPLETE or ERROR and is otherwise a
                    // mismatch.
                    when {
                        requestPanel == KeyboardAiPanel.OPENING ->
                            if (state.status != KeyboardAiStreamStatus.COMPLETE) mismatch else state
                        requestPanel != KeyboardAiPanel.REPLY -> state.copy(status = KeyboardAiStreamStatus.COMPLETE)
                        state.status != KeyboardAiStreamStatus.COMPLETE &&
                            state.status != KeyboardAiStreamStatus.ERROR -> mismatch
                        else -> state
                    }
                }
            is AiEvent.Failed -> {
                val error = event.error
                // An authorization failure stops the request, restores IDLE and calls
                // onAuthenticationRequired instead of storing an error.
                if (requiresAuthentication(error)) {
                    cancelRequest(restoreState = true, userInitiated = false)
                    onAuthenticationRequired()
                    return
                }
                _state.update {
                    it.copy(
                        status = if (error is AiError.Timeout) {
                            KeyboardAiStreamStatus.TIMED_OUT
                        } else {
                            KeyboardAiStreamStatus.ERROR
                        },
                        error = error,
                        activeReplyPersonalityId = null,
                    )
                }
            }
            is AiEvent.Recovering -> {
                if (telemetryRequest != null) {
                    val counters = telemetryCounters.getOrPut(telemetryRequest.logicalOperationId) {
                        TelemetryCounters(telemetryRequest)
                    }
                    // Holds the latest attempt number, which is later reported with the done
                    // record.
                    counters.retryCount = event.attempt
                    // Recovery states in declaration order: reconnecting, offline, service busy.
                    val reason =
                        when (event.state.ordinal) {
                            0 -> "reconnecting"
                            1 -> "offline"
                            2 -> "service_busy"
                            else -> throw NoWhenBranchMatchedException()
                        }
                    telemetryRecorder?.record(
                        telemetryRequest,
                        "retry",
                        "safe_retry",
                        retryCount = event.attempt,
                        retryReason = reason,
                    )
                }
                // The status update runs with or without telemetry.
                reduceRecovery(event)
            }
            is AiEvent.ReasoningDelta -> Unit
        }
    }

    // Maps the recovery state by the same ordinals to a waiting status and clears errors, so a
    // retry replaces any earlier failure on screen.
    internal fun reduceRecovery(recovering: AiEvent.Recovering) {
        val status =
            when (recovering.state.ordinal) {
                0 -> KeyboardAiStreamStatus.RECONNECTING
                1 -> KeyboardAiStreamStatus.WAITING_FOR_NETWORK
                2 -> KeyboardAiStreamStatus.SERVICE_BUSY_RETRYING
                else -> throw NoWhenBranchMatchedException()
            }
        _state.update { it.copy(status = status, error = null, localErrorCode = null) }
    }


    // Takes the insertion anchor of a fresh editor snapshot and drops any replacement anchor.
    internal fun refreshRewriteInsertionAnchor() {
        val snapshot = editor.snapshot(_state.value.session.generation)
        _state.update { it.copy(insertionAnchor = snapshot.insertionAnchor, replacementAnchor = null) }
    }

    // Does nothing unless an observer is registered, so every exit path may call it.
    internal fun stopObservingReplyClipboard() {
        if (!observingReplyClipboard) return
        observingReplyClipboard = false
        clipboard.stopObservingPlainText()
    }

    // Bumps the notice id so observers see a change even when the limit is hit twice in a row; the
    // first notice sets 1, the next 2.
    private fun notifyInputLimitExceeded() {
        inputLimitNoticeSequence += 1L
        _state.update { it.copy(inputLimitNoticeId = inputLimitNoticeSequence) }
        onInputLimitExceeded()
    }

    // Creates the gateway client or returns null. An AuthException only triggers
    // onAuthenticationRequired and leaves the state alone; any other failure shows
    // client_configuration. Callers stop when this returns null.
    internal fun requireAuthenticatedClient(): GatewayTransport? =
        runCatching { clientProvider.create() }
            .onFailure { error ->
                if (error is AuthException) onAuthenticationRequired()
                else _state.update {
                    it.copy(
                        status = KeyboardAiStreamStatus.ERROR,
                        localErrorCode = "client_configuration",
                        activeReplyPersonalityId = null,
                    )
                }
            }
            .getOrNull()

    // Starts a single request from sourceText. Each failed check leaves an error code and sends
    // nothing: AI must be enabled, the text must be non-blank, and reply or opening needs an
    // auto-commit context from the editor. The earlier request is cancelled before that context is
    // captured.
    internal fun submit(
        sourceText: String,
        requestBuilder: (String, ContextSelection) -> AiRequest,
    ) {
        if (closed) return
        val current = _state.value
        val panel = current.panel
        if (!current.aiEnabled) {
            _state.update { it.copy(localErrorCode = "password_ai_disabled") }
            return
        }
        if (sourceText.isBlank()) {
            _state.update { it.copy(localErrorCode = "text_required") }
            return
        }
        cancelRequest(restoreState = false, userInitiated = false)
        val generation = current.session.generation
        val capturedInsertionAnchor =
            if (panel == KeyboardAiPanel.REPLY || panel == KeyboardAiPanel.OPENING) {
                // Reply and opening results are written into the host field, so their commit
                // context is captured now, before the stream starts.
                editor.captureAutoCommitContext(generation)
            } else {
                null
            }
        if ((panel == KeyboardAiPanel.REPLY || panel == KeyboardAiPanel.OPENING) &&
            capturedInsertionAnchor == null
        ) {
            _state.update {
                it.copy(
                    status = KeyboardAiStreamStatus.ERROR,
                    localErrorCode = "editor_unavailable",
                    activeReplyPersonalityId = null,
                )
            }
            return
        }
        val requestId = UUID.randomUUID().toString()
        val selection = contextRepository.selection.value
        // Any exception from the builder becomes the request_mapping error below instead of
        // escaping.
        val builtRequest = runCatching { requestBuilder(requestId, selection) }
        if (builtRequest.isSuccess) {
            val request = builtRequest.getOrThrow()
            // Use cases in declaration order: reply (0), opening (2), translation (3); others stay on the panel.
            val visiblePanel =
                when (request.useCase.ordinal) {
                    0 -> KeyboardAiPanel.REPLY
                    2 -> KeyboardAiPanel.OPENING
                    3 -> KeyboardAiPanel.TRANSLATE
                    else -> panel
                }
            // The client is created only after the request maps successfully. If creation fails,
            // no new request starts and a status left active by the cancelled request returns to IDLE.
            val client = requireAuthenticatedClient() ?: run {
                if (isActiveRequest(_state.value.status)) {
                    _state.update { it.copy(status = KeyboardAiStreamStatus.IDLE) }
                }
                return
            }
            // Ownership is taken before launch, so the job's first events pass isCurrent.
            activeRequestId = requestId
            _state.update {
                it.copy(
                    status = KeyboardAiStreamStatus.STREAMING,
                    commitState = KeyboardAiCommitState.NONE,
                    requestPreview = sourceText,
                    streamingText = "",
                    rewriteResults = emptyList(),
                    translationResult = null,
                    openingOptions = emptyList(),
                    error = null,
                    localErrorCode = null,
                    usage = null,
                    activeRequestPanel = visiblePanel,
                )
            }
            // isReplyCommit follows the panel the call came from, not the request's use case.
            activeRequestJob = scope.launch(block = submitJob(capturedInsertionAnchor, this, request, client, requestId, generation, isReplyCommit = (panel == KeyboardAiPanel.REPLY || panel == KeyboardAiPanel.OPENING)))
        } else {
            _state.update {
                it.copy(
                    status = KeyboardAiStreamStatus.ERROR,
                    localErrorCode = "request_mapping",
                    activeReplyPersonalityId = null,
                )
            }
        }
    }

    /**
     * Per-request counters gathered for telemetry.
     */
    internal class TelemetryCounters(val request: AiRequest) {
      /**
       * Latest retry attempt, or null when no retry happened.
       */
      public var retryCount: Int? = null

      /**
       * Keeps first_text_delta to one record per operation.
       */
      public var firstDeltaRecorded: Boolean = false

      public var deltaCount: Int = 0

      /**
       * UTF-8 bytes summed across all deltas.
       */
      public var deltaBytes: Int = 0
    }

    /**
     * Carries a failed gateway event out of the stream collector.
     */
    class RewriteRequestFailure(public val error: AiError) : RuntimeException()

    internal companion object {
        /**
         * Only this protocol code sends the caller back to authentication; other failures are
         * shown as errors.
         */
        internal fun requiresAuthentication(error: AiError): Boolean =
            error is AiError.Protocol && error.code == "request_authorization_failed"

        /**
         * KEYBOARD is not in the set, so it opens even with AI disabled.
         */
        internal val AI_PANELS = setOf(
            KeyboardAiPanel.REPLY,
            KeyboardAiPanel.SCREENSHOT,
            KeyboardAiPanel.REWRITE,
            KeyboardAiPanel.OPENING,
            KeyboardAiPanel.TRANSLATE,
        )
    }
}

/**
 * The job of one reply or opening request (isReplyCommit) or of any other single request: deltas
 * stream into the host at the captured context, a final text that differs from what was streamed
 * rolls the streamed text back, and the final text is committed once the stream completed.
 */
internal fun submitJob(
    commitContext: KeyboardAiAutoCommitContext?,
    controller: KeyboardAiController,
    request: AiRequest,
    client: GatewayTransport,
    requestId: String,
    generation: Long,
    isReplyCommit: Boolean,
): suspend CoroutineScope.() -> Unit = {
    val operationId = request.logicalOperationId
    val editor = controller.editor
    val telemetry = controller.telemetryRecorder
    val startedAt = System.currentTimeMillis()
    var terminalObserved = false
    var completedSuccessfully = false
    var finalText: String? = null
    var previewText = ""
    var streamAnchor = commitContext?.anchor
    var streamedToHost = false
    telemetry?.record(request, "auth_ready", "started")
    try {
        // Each event is checked against isCurrent and dropped once this request is stale.
        client.stream(request)
            // Transport exceptions become a Failed event, which ends the stream like any other.
            .catch { cause -> emit(AiEvent.Failed(AiError.fromThrowable(cause))) }
            .transformWhile { event -> emitUntilTerminal(event) }
            .collect { value ->
                if (!controller.isCurrent(requestId, generation)) return@collect
                // Set for either terminal event, so the check after the loop can recognise a
                // stream that simply stopped.
                if (value is AiEvent.Completed || value is AiEvent.Failed) terminalObserved = true
                // For reply commits, Completed without a final text is a mismatch; with one, the
                // commit happens in finally. Either way the event skips reduceEvent.
                if (isReplyCommit && value is AiEvent.Completed) {
                    completedSuccessfully = true
                    if (finalText == null) {
                        controller._state.update {
                            it.copy(status = KeyboardAiStreamStatus.ERROR, localErrorCode = "result_mismatch")
                        }
                    }
                    return@collect
                }
                // Reply and opening deltas accumulate into previewText and, while an anchor is
                // available, are written straight into the host field.
                if (value is AiEvent.DisplayDelta && isReplyCommit) {
                    previewText += value.text
                    val counters = controller.telemetryCounters.getOrPut(operationId) {
                        KeyboardAiController.TelemetryCounters(request)
                    }
                    counters.deltaCount += 1
                    counters.deltaBytes += value.text.encodeToByteArray().size
                    if (!counters.firstDeltaRecorded) {
                        counters.firstDeltaRecorded = true
                        telemetry?.record(
                            request,
                            "first_text_delta",
                            "succeeded",
                            durationMs = System.currentTimeMillis() - startedAt,
                            deltaCount = counters.deltaCount,
                            deltaBytes = counters.deltaBytes,
                        )
                    }
                    val activeAnchor = streamAnchor
                    if (activeAnchor != null && commitContext != null) {
                        // A null anchor stops further deltas reaching the host field; they then
                        // only update the streaming text.
                        val updated = editor.applyStreamDelta(commitContext, activeAnchor, value.text)
                        streamAnchor = updated
                        // streamedToHost stays true once any delta reached the host, even if later
                        // ones could not.
                        if (updated != null) streamedToHost = true
                    }
                    // The state shows the whole preview so far, not just the new piece.
                    controller._state.update {
                        it.copy(status = KeyboardAiStreamStatus.STREAMING, streamingText = previewText)
                    }
                    return@collect
                }
                // Only the first reply or the first opening becomes the final text.
                val result = (value as? AiEvent.Structured)?.result
                val text =
                    (result as? AiStructuredResult.Reply)?.replies?.firstOrNull()?.text
                        ?: (result as? AiStructuredResult.Opening)?.openings?.firstOrNull()?.text
                if (text != null && isReplyCommit) {
                    finalText = text
                    // Example: the host received "Hel" but the result is "Hello!", so "Hel" is
                    // removed and the full text is inserted at commit time.
                    if (streamedToHost && previewText != text) {
                        // The structured result differs from what was streamed into the host
                        // field, so the streamed text is undone.
                        if (editor.rollbackStreamedText(commitContext!!, commitContext.anchor)) {
                            streamedToHost = false
                        }
                        // With the anchor cleared, later deltas no longer reach the host, and the
                        // commit cannot take the already-streamed path.
                        streamAnchor = null
                    }
                    previewText = text
                    controller._state.update {
                        it.copy(status = KeyboardAiStreamStatus.STREAMING, streamingText = text)
                    }
                    val counters = controller.telemetryCounters[operationId]
                    telemetry?.record(
                        request,
                        "client_result_received",
                        "succeeded",
                        durationMs = System.currentTimeMillis() - startedAt,
                        deltaCount = counters?.deltaCount,
                        deltaBytes = counters?.deltaBytes,
                    )
                } else {
                    // Deltas, failures and results without usable text go through reduceEvent.
                    controller.reduceEvent(value, request, startedAt)
                }
                // For jobs other than reply commits, Completed goes through reduceEvent and also
                // counts as completed.
                if (value is AiEvent.Completed) completedSuccessfully = true
            }
        // A stream that ends with neither Completed nor Failed has no trustworthy result.
        if (!terminalObserved && controller.isCurrent(requestId, generation)) {
            controller._state.update {
                it.copy(status = KeyboardAiStreamStatus.ERROR, localErrorCode = "result_mismatch")
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so the coroutine still ends as cancelled; the finally block runs either way.
        throw e
    } catch (e: Throwable) {
        // Any other failure while collecting shows unexpected, but only while this request is
        // current.
        if (controller.isCurrent(requestId, generation)) {
            controller._state.update {
                it.copy(status = KeyboardAiStreamStatus.ERROR, localErrorCode = "unexpected", activeReplyPersonalityId = null)
            }
        }
    } finally {
        // The finally block runs on success, failure and cancellation alike, so host cleanup,
        // commit, telemetry and slot release each happen once per job.
        val elapsed = System.currentTimeMillis() - startedAt
        val isCurrent = controller.isCurrent(requestId, generation)
        val result = finalText
        // Success needs both a Completed event and a final text.
        val succeeded = completedSuccessfully && result != null
        // streamAnchor stays non-null only while every delta reached the host, and a differing
        // result has already rolled back, so the host then holds exactly the final text.
        val streamedMatchesResult = isCurrent && succeeded && streamedToHost && streamAnchor != null
        // Text streamed into the host is removed unless it already equals the committed result. A
        // stale job leaves the field alone when a newer request holds the slot, leaving the field
        // to that request.
        if (isReplyCommit && streamedToHost && commitContext != null) {
            val siblingAlreadyOwns = !isCurrent && controller.activeRequestId != null
            if (!streamedMatchesResult && !siblingAlreadyOwns) {
                editor.rollbackStreamedText(commitContext, commitContext.anchor)
            }
        }
        // Only a current, successful job commits. COMMITTING is published first, so observers see
        // the commit in progress.
        if (isCurrent && succeeded) {
            controller._state.update { it.copy(commitState = KeyboardAiCommitState.COMMITTING) }
            val commitState =
                when {
                    // When the host already holds exactly the result, nothing is inserted again.
                    streamedMatchesResult -> KeyboardAiCommitState.COMMITTED
                    commitContext != null ->
                        try {
                            if (editor.applyAutoCommit(commitContext, result)) {
                                KeyboardAiCommitState.COMMITTED
                            } else {
                                KeyboardAiCommitState.REJECTED
                            }
                        } catch (e: Throwable) {
                            // An exception leaves it unclear whether the host took the text, so
                            // the outcome is unknown.
                            KeyboardAiCommitState.COMMIT_UNKNOWN
                        }
                    else -> KeyboardAiCommitState.REJECTED
                }
            val commitSucceeded = commitState == KeyboardAiCommitState.COMMITTED
            telemetry?.record(
                request,
                "host_commit",
                if (commitSucceeded) "succeeded" else "failed_terminal",
                errorDomain = if (commitSucceeded) null else "host_commit",
                durationMs = elapsed,
                hostCommitOutcome = when (commitState) {
                    KeyboardAiCommitState.COMMITTED -> "acknowledged"
                    KeyboardAiCommitState.COMMIT_UNKNOWN -> "unknown"
                    else -> "rejected"
                },
            )
            // Any outcome other than COMMITTED ends in ERROR with commit_unknown or
            // commit_rejected.
            controller._state.update {
                it.copy(
                    status = if (commitSucceeded) KeyboardAiStreamStatus.COMPLETE else KeyboardAiStreamStatus.ERROR,
                    commitState = commitState,
                    streamingText = result,
                    localErrorCode = when (commitState) {
                        KeyboardAiCommitState.COMMITTED -> null
                        KeyboardAiCommitState.COMMIT_UNKNOWN -> "commit_unknown"
                        else -> "commit_rejected"
                    },
                    activeReplyPersonalityId = null,
                )
            }
        }
        // Counters are removed whether or not telemetry is set, so the map keeps no entries past
        // the job.
        val counters = controller.telemetryCounters.remove(operationId)
        if (telemetry != null) {
            telemetry.record(
                request,
                "done",
                when {
                    // Jobs other than reply commits count any Completed as success, since they
                    // have no final commit.
                    succeeded || (completedSuccessfully && !isReplyCommit) -> "succeeded"
                    // A stream that completed without a usable final text is "unknown".
                    completedSuccessfully -> "unknown"
                    else -> "failed_terminal"
                },
                durationMs = elapsed,
                deltaCount = counters?.deltaCount,
                deltaBytes = counters?.deltaBytes,
                retryCount = counters?.retryCount,
            )
            telemetry.flush()
        }
        // Cleared only while this job still owns the slot, so a newer request stays attached.
        if (controller.activeRequestId == requestId) {
            controller.activeRequestId = null
            controller.activeRequestJob = null
        }
    }
}

/**
 * The job of one rewrite batch: one request for all enabled tones, whose results must come back in
 * tone order, trimmed, non-blank and unique.
 */
internal fun rewriteBatchJob(
    controller: KeyboardAiController,
    batchId: String,
    draft: String,
    tones: List<RewriteTone>,
    client: GatewayTransport,
    generation: Long,
): suspend CoroutineScope.() -> Unit = {
    val startedAt = System.currentTimeMillis()
    val telemetry = controller.telemetryRecorder
    var request: AiRequest? = null
    var succeeded = false
    try {
        // Mapping runs inside the job, so a mapping failure ends as unexpected rather than
        // request_mapping.
        val built = controller.mapper.rewriteBatch(
            requestId = batchId,
            draft = draft,
            contextSelection = controller.contextRepository.selection.value,
            tones = tones,
        )
        request = built
        telemetry?.record(built, "auth_ready", "started")
        // Filled by the collector with the batch result; it stays null if the stream ended without
        // one.
        val batchResult = Ref.ObjectRef<AiStructuredResult.RewriteBatch?>()
        client.stream(built)
            // Transport exceptions become a Failed event and so take the RewriteRequestFailure
            // path.
            .catch { cause -> emit(AiEvent.Failed(AiError.fromThrowable(cause))) }
            .collect(KeyboardAiControllerRewriteBatchCollector(controller, batchId, generation, Ref.BooleanRef(), batchResult, built, startedAt))
        // Each check below throws IllegalStateException, which the Throwable branch turns into
        // unexpected.
        val credited = batchResult.element?.rewrites ?: error("Missing Rewrite batch result")
        // Styles must match the tones one for one and in order, so tones a, b with results b, a
        // fail.
        check(credited.map { it.styleId } == tones.map { it.id.value }) { "Invalid Rewrite style order" }
        val texts = credited.map { it.text.trim() }
        check(texts.all { it.isNotBlank() }) { "Blank Rewrite result" }
        // Duplicates are judged after trimming, so "Hi" and " Hi " clash.
        check(texts.toSet().size == texts.size) { "Duplicate Rewrite results" }
        // zip pairs tones with texts by position, which the order check makes exact.
        val results = tones.zip(texts).map { (tone, text) -> KeyboardAiRewriteResult(tone = tone, text = text) }
        // A stale batch computes results but never shows them and is not counted as succeeded.
        if (controller.isCurrent(batchId, generation)) {
            succeeded = true
            controller._state.update {
                it.copy(status = KeyboardAiStreamStatus.COMPLETE, rewriteResults = results)
            }
        }
    } catch (failure: CancellationException) {
        // Rethrown so coroutine cancellation keeps propagating; otherwise the Throwable branch
        // below would swallow it and write an error state.
        throw failure
    } catch (failure: KeyboardAiController.RewriteRequestFailure) {
        if (controller.isCurrent(batchId, generation)) {
            // An authorization failure cancels, restores IDLE and calls onAuthenticationRequired
            // instead of showing an error.
            if (KeyboardAiController.requiresAuthentication(failure.error)) {
                controller.cancelRequest(restoreState = true, userInitiated = false)
                controller.onAuthenticationRequired()
            } else {
                controller._state.update {
                    it.copy(
                        status = if (failure.error is AiError.Timeout) {
                            KeyboardAiStreamStatus.TIMED_OUT
                        } else {
                            KeyboardAiStreamStatus.ERROR
                        },
                        error = failure.error,
                    )
                }
            }
        }
    } catch (unexpected: Throwable) {
        if (controller.isCurrent(batchId, generation)) {
            controller._state.update {
                it.copy(status = KeyboardAiStreamStatus.ERROR, localErrorCode = "unexpected")
            }
        }
    } finally {
        // Counters are looked up by batch id. Without them, the built request is used, and a batch
        // that failed to map records no done event.
        val counters = controller.telemetryCounters.remove(batchId)
        val auditRequest = counters?.request ?: request
        if (auditRequest != null && telemetry != null) {
            telemetry.record(
                auditRequest,
                "done",
                if (succeeded) "succeeded" else "failed_terminal",
                durationMs = System.currentTimeMillis() - startedAt,
                deltaCount = counters?.deltaCount,
                deltaBytes = counters?.deltaBytes,
                retryCount = counters?.retryCount,
            )
        }
        telemetry?.flush()
        // Cleared only if this batch is still the active one, so a newer request is never
        // detached by an older batch finishing.
        if (controller.activeRequestId == batchId) {
            controller.activeRequestId = null
            controller.activeRequestJob = null
        }
    }
}

/**
 * Regenerates the rewrite result at index with a single-rewrite request; only that entry's text is
 * replaced.
 */
internal suspend fun regenerateRewriteResult(
    transport: GatewayTransport,
    request: AiRequest,
    controller: KeyboardAiController,
    requestId: String,
    generation: Long,
    index: Int,
) = KeyboardAiControllerRegenerateRewriteResult2(transport, request, controller, requestId, generation, index)()
