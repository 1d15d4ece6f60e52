package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiError
import app.quamemex.keyboard.ai.AiEvent
import app.quamemex.keyboard.ai.AiRequest
import app.quamemex.keyboard.ai.AiStructuredResult
import app.quamemex.keyboard.ai.GatewayTransport
import app.quamemex.keyboard.ai.UserInitiatedAiCancellation
import app.quamemex.keyboard.product.auth.AuthException
import app.quamemex.keyboard.product.capability.MojikeyCapabilities
import app.quamemex.keyboard.product.data.ProductCatalogRepository
import app.quamemex.keyboard.product.data.ProductContextRepository
import app.quamemex.keyboard.product.model.ContextSelection
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

internal class KeyboardAiController(
    private val catalog: ProductCatalogRepository,
    private val contextRepository: ProductContextRepository,
    private val clientProvider: KeyboardAiClientProvider,
    private val editor: KeyboardAiEditorPort,
    private val scope: CoroutineScope,
    private val clipboard: KeyboardAiClipboardPort,
    private val onAuthenticationRequired: () -> Unit = {},
    private val onOptimizeRequested: () -> Unit = {},
    private val onInputLimitExceeded: () -> Unit = {},
    private val modelTelemetry: AndroidModelTelemetryRecorder? = null,
) {
    private val mapper = KeyboardAiRequestMapper(catalog)
    // Starts on the keyboard panel with empty inputs and a generation-0 session whose privacy
    // flags are both false.
    private val _state: MutableStateFlow<KeyboardAiState> =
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
    val state: StateFlow<KeyboardAiState> = _state.asStateFlow()
    private val translationCapabilities = TranslationCapabilities()
    private var activeRequestId: String? = null
    private var activeRequestJob: Job? = null
    private var closed = false
    private var observingReplyClipboard = false
    private var inputLimitNoticeSequence = 0L
    private var openingLanguage = "en"
    private var lastTopLevelPanel = KeyboardAiPanel.KEYBOARD
    private val telemetryCounters = LinkedHashMap<String, TelemetryCounters>()
    // Keeps the context selection in state in step with the repository for the controller's whole
    // lifetime.
    private val contextJob: Job =
        scope.launch {
            contextRepository.selection.collect { selection ->
                _state.update { it.copy(contextSelection = selection) }
            }
        }

    fun openPanel(panel: KeyboardAiPanel) {
        if (closed) return
        // A panel the capability set does not permit is never shown. If it is the current panel,
        // the view falls back to the keyboard.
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
        // With AI disabled, the panel stays where it is and only an error code is raised.
        if (panel in AI_PANELS && !_state.value.aiEnabled) {
            _state.update { it.copy(localErrorCode = "password_ai_disabled") }
            return
        }
        lastTopLevelPanel = panel
        // True while a request is streaming or recovering. In that case the request keeps running
        // across panel switches, and only an idle controller cancels here.
        val activePanelChanged = isActiveRequest(_state.value.status)
        if (!activePanelChanged) cancelRequest(restoreState = false, userInitiated = false)
        if (panel != KeyboardAiPanel.REPLY) stopObservingReplyClipboard()
        val current = _state.value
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
        // Results are kept only when returning to the panel that owns the in-flight request. Any
        // other switch clears preview, streaming text, errors and usage.
        val generationChanged = activePanelChanged && current.activeRequestPanel == panel
        val selectedText =
            editorSnapshot?.let { snapshot ->
                snapshot.selectedText.ifBlank { snapshot.composingText }
            }.orEmpty()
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
        val capturedReplySeed =
            if (panel == KeyboardAiPanel.REPLY) clipboard.readPlainText()
            else null
        _state.update {
            it.copy(
                panel = panel,
                returnPanel = it.returnPanel,
                relationshipPickerOpen = false,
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
        // The flag prevents registering a second clipboard observer. stopObservingReplyClipboard
        // clears it.
        if (panel == KeyboardAiPanel.REPLY && !observingReplyClipboard) {
            observingReplyClipboard = true
            clipboard.startObservingPlainText { copied -> _state.update { it.copy(replyInput = copied) } }
        }
        if (text?.truncated == true) notifyInputLimitExceeded()
    }

    fun openRelationshipPicker() {
        if (closed) return
        _state.update { it.copy(relationshipPickerOpen = true, localErrorCode = null) }
    }

    fun startInput(session: KeyboardAiEditorSession) {
        if (closed) return
        openingLanguage = "en"
        cancelRequest(restoreState = false, userInitiated = false)
        stopObservingReplyClipboard()
        // Password fields always open on the keyboard, whatever panel was last used.
        val target =
            if (session.privacy.passwordField) {
                KeyboardAiPanel.KEYBOARD
            } else {
                lastTopLevelPanel.takeIf(MojikeyCapabilities::permits) ?: KeyboardAiPanel.KEYBOARD
            }
        // Forgets a remembered panel that is no longer permitted, so later sessions do not retry
        // it.
        if (!MojikeyCapabilities.permits(lastTopLevelPanel)) lastTopLevelPanel = KeyboardAiPanel.KEYBOARD
        _state.update {
            it.copy(
                panel = target,
                returnPanel = KeyboardAiPanel.KEYBOARD,
                session = session,
                relationshipPickerOpen = false,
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
                inputLimitSequence = 0L,
            )
        }
        // Seeding runs after the full reset so it writes into the new session's empty state.
        when (target) {
            KeyboardAiPanel.REPLY ->
                _state.update { it.copy(replyInput = clipboard.readPlainText()) }
                    .also {
                        if (!observingReplyClipboard) {
                            observingReplyClipboard = true
                            clipboard.startObservingPlainText { copied -> _state.update { it.copy(replyInput = copied) } }
                        }
                    }
            KeyboardAiPanel.REWRITE -> {
                // The snapshot is taken with the new session's generation set just above.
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

    fun finishInput() {
        if (closed) return
        cancelRequest(restoreState = false, userInitiated = false)
        stopObservingReplyClipboard()
        _state.update {
            it.copy(
                panel = KeyboardAiPanel.KEYBOARD,
                returnPanel = KeyboardAiPanel.KEYBOARD,
                relationshipPickerOpen = false,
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

    // Order follows the enabled id list, and ids missing from the catalog are dropped.
    fun getReplyPersonalities(): ArrayList<ReplyPersonality> =
        contextRepository.enabledReplyPersonalityIds.value
            .mapNotNullTo(ArrayList()) { id -> catalog.replyPersonalities().firstOrNull { it.id == id } }

    fun selectReplyPersonality(personalityId: ReplyPersonalityId) {
        val available = getReplyPersonalities()
        // Throws IllegalStateException for a personality that is not enabled, before the panel
        // check.
        if (available.none { it.id == personalityId }) {
            error("Reply personality is not installed")
        }
        if (_state.value.panel != KeyboardAiPanel.REPLY) return
        val current = _state.value
        val captured = current.replyInput
        if (captured.isBlank()) {
            _state.update { it.copy(localErrorCode = "text_required", activeReplyPersonalityId = null) }
            return
        }
        val bounded = boundKeyboardAiText(captured)
        // Over-long captured text is refused with a notice instead of being sent truncated.
        if (bounded.truncated) {
            notifyInputLimitExceeded()
            return
        }
        _state.update { it.copy(activeReplyPersonalityId = personalityId) }
        // The mapper receives the state snapshot taken before activeReplyPersonalityId was set, so
        // the personality is passed explicitly.
        submit(captured) { requestId, context ->
            mapper.replyRequest(requestId, context, current, personalityId)
        }
    }

    fun consumeRewriteKeyRange(
        start: Int,
        end: Int,
        text: String,
    ) {
        // Throws IndexOutOfBoundsException if start or end falls outside the current rewrite
        // input, or if end is less than start.
        val updated = _state.value.rewriteInput.replaceRange(start, end, text)
        val bounded = boundKeyboardAiText(updated)
        // The caret goes after the inserted text, clamped if bounding shortened the result.
        // Example: "abc" with range 1..2 replaced by "XY" gives "aXYc" and caret 3.
        val selection = (start + text.length).coerceAtMost(bounded.text.length)
        // Any edit invalidates earlier rewrite results and errors.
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

    fun sendRewrite() {
        onOptimizeRequested()
        refreshRewriteInsertionAnchor()
        val input = _state.value.rewriteInput
        if (closed) return
        _state.update { it.copy(panel = KeyboardAiPanel.REWRITE, relationshipPickerOpen = false) }
        val current = _state.value
        if (!current.aiEnabled) {
            _state.update { it.copy(localErrorCode = "password_ai_disabled") }
            return
        }
        if (input.isBlank()) {
            _state.update { it.copy(localErrorCode = "text_required") }
            return
        }
        val tones = contextRepository.enabledRewriteToneIds.value
            .mapNotNull { id -> catalog.rewriteTones().firstOrNull { it.id == id } }
        // No enabled tone that the catalog still knows means there is nothing to request. This is
        // reported as a mapping error.
        if (tones.isEmpty()) {
            _state.update { it.copy(status = KeyboardAiStreamStatus.ERROR, localErrorCode = "request_mapping") }
            return
        }
        val client = requireAuthenticatedClient() ?: return
        // Any previous request is cancelled only after validation and client creation succeed.
        cancelRequest(restoreState = false, userInitiated = false)
        val generation = current.session.generation
        val requestId = UUID.randomUUID().toString()
        activeRequestId = requestId
        _state.update {
            it.copy(
                status = KeyboardAiStreamStatus.STREAMING,
                commitState = KeyboardAiCommitState.NONE,
                requestPreview = input,
                streamingText = "",
                rewriteResults = emptyList(),
                selectedRewriteResult = null,
                error = null,
                localErrorCode = null,
                usage = null,
                activeRequestPanel = KeyboardAiPanel.REWRITE,
            )
        }
        val job = scope.launch(block = rewriteBatchJob(this, requestId, input, tones, client, generation))
        activeRequestJob = job
    }

    fun closeRewriteResult() {
        if (closed) return
        // An in-flight request keeps its status, preview and errors; only the shown results are
        // dropped.
        _state.update { state ->
            val wasGenerating = isActiveRequest(state.status)
            state.copy(
                panel = KeyboardAiPanel.REWRITE,
                status = if (wasGenerating) state.status else KeyboardAiStreamStatus.IDLE,
                requestPreview = if (wasGenerating) state.requestPreview else "",
                streamingText = if (wasGenerating) state.streamingText else "",
                rewriteResults = emptyList(),
                selectedRewriteResult = null,
                error = if (wasGenerating) state.error else null,
                localErrorCode = if (wasGenerating) state.localErrorCode else null,
            )
        }
    }

    fun cancel() {
        // Cancels only when the visible panel owns the running request, or when no owner is
        // recorded. The cancelled code is set either way.
        if (_state.value.generatingFor(_state.value.panel) || _state.value.activeRequestPanel == null) {
            cancelRequest(restoreState = true, userInitiated = true)
        }
        _state.update { it.copy(localErrorCode = "cancelled", activeReplyPersonalityId = null) }
    }

    fun cancelRequest(
        restoreState: Boolean,
        userInitiated: Boolean,
    ) {
        activeRequestId = null
        // A user cancel carries UserInitiatedAiCancellation as the cause so the job can tell it
        // apart from internal cancellation. Internal cancels pass null.
        activeRequestJob?.cancel(if (userInitiated) UserInitiatedAiCancellation("user_cancelled") else null)
        activeRequestJob = null
        if (restoreState) {
            _state.update { it.copy(status = KeyboardAiStreamStatus.IDLE) }
        }
    }

    fun applyHostEffect(effect: KeyboardAiEditorEffect): Boolean {
        if (!editor.apply(effect)) {
            // A failed host action returns false without changing the visible status.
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

    fun applyText(
        text: String?,
        anchor: KeyboardAiInsertionAnchor?,
        origin: KeyboardAiCommitOrigin,
    ): Boolean {
        val current = _state.value
        // Blank text or disabled AI returns false without touching state.
        if (text.isNullOrBlank() || !current.aiEnabled) return false
        val applied = editor.apply(KeyboardAiEditorEffect.Insert(current.session.generation, text, anchor, origin))
        if (applied) {
            // A successful insert returns to the keyboard panel through openPanel, with the same
            // cancellation rules.
            openPanel(KeyboardAiPanel.KEYBOARD)
            return true
        }
        _state.update { it.copy(localErrorCode = "editor_unavailable") }
        return false
    }

    // A response is applied only if its id is still the active one and the editor session
    // generation has not changed since launch. This drops late events after cancel, close or a new
    // input session.
    private fun isCurrent(
        requestId: String,
        generation: Long,
    ): Boolean = !closed && activeRequestId == requestId && _state.value.session.generation == generation

    private fun reduceEvent(
        event: AiEvent,
        request: AiRequest,
        startedAtMillis: Long?,
    ) {
        // Counters and telemetry records are skipped entirely when no recorder is configured.
        val telemetryRequest = if (modelTelemetry != null) request else null
        when (event) {
            is AiEvent.Started -> _state.update { it.copy(status = KeyboardAiStreamStatus.STREAMING) }
            is AiEvent.DisplayDelta -> {
                if (telemetryRequest != null) {
                    val bytes = event.text.encodeToByteArray().size
                    // Counters are keyed by logical operation, so retries of the same operation
                    // accumulate into one entry.
                    val counters = telemetryCounters.getOrPut(telemetryRequest.logicalOperationId) {
                        TelemetryCounters(telemetryRequest)
                    }
                    counters.deltaCount++
                    counters.deltaBytes += bytes
                    // first_text_delta is recorded once per logical operation. Its duration needs
                    // startedAtMillis to be non-null whenever a recorder is present.
                    if (!counters.firstDeltaRecorded) {
                        counters.firstDeltaRecorded = true
                        modelTelemetry?.record(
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
                    val counters = telemetryCounters[telemetryRequest.logicalOperationId]
                    modelTelemetry?.record(
                        counters?.request ?: telemetryRequest,
                        "client_result_received",
                        "succeeded",
                        durationMs = System.currentTimeMillis() - startedAtMillis!!,
                        deltaCount = counters?.deltaCount,
                        deltaBytes = counters?.deltaBytes,
                    )
                }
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
                    is AiStructuredResult.Opening -> _state.update { it.copy(openingOptions = result.openings) }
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
                    val mismatch =
                        state.copy(
                            status = KeyboardAiStreamStatus.ERROR,
                            localErrorCode = "result_mismatch",
                            activeReplyPersonalityId = null,
                        )
                    // An opening request must already have reached COMPLETE by the time Completed
                    // arrives, or it is a mismatch. Other non-reply requests become COMPLETE here.
                    // A reply must already be COMPLETE or ERROR.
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
                // An authorization failure is not shown as an error. The request is cancelled,
                // status returns to IDLE, and the sign-in callback runs.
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
                    counters.retryCount = event.attempt
                    // Recovery states in declaration order: reconnecting, offline, service busy.
                    val reason =
                        when (event.state.ordinal) {
                            0 -> "reconnecting"
                            1 -> "offline"
                            2 -> "service_busy"
                            else -> throw NoWhenBranchMatchedException()
                        }
                    modelTelemetry?.record(
                        telemetryRequest,
                        "retry",
                        "safe_retry",
                        retryAttempt = event.attempt,
                        retryReason = reason,
                    )
                }
                reduceRecovery(event)
            }
            is AiEvent.ReasoningDelta -> Unit
        }
    }

    private fun reduceRecovery(recovering: AiEvent.Recovering) {
        val status =
            when (recovering.state.ordinal) {
                0 -> KeyboardAiStreamStatus.RECONNECTING
                1 -> KeyboardAiStreamStatus.WAITING_FOR_NETWORK
                2 -> KeyboardAiStreamStatus.SERVICE_BUSY_RETRYING
                else -> throw NoWhenBranchMatchedException()
            }
        _state.update { it.copy(status = status, error = null, localErrorCode = null) }
    }

    private fun requiresAuthentication(error: AiError): Boolean =
        error is AiError.Protocol && error.code == "request_authorization_failed"

    private fun refreshRewriteInsertionAnchor() {
        val snapshot = editor.snapshot(_state.value.session.generation)
        _state.update { it.copy(insertionAnchor = snapshot.insertionAnchor, replacementAnchor = null) }
    }

    private fun stopObservingReplyClipboard() {
        if (!observingReplyClipboard) return
        observingReplyClipboard = false
        clipboard.stopObservingPlainText()
    }

    // The sequence only grows, so observers see a new value even for repeated notices. startInput
    // zeroes only the copy in state.
    private fun notifyInputLimitExceeded() {
        inputLimitNoticeSequence += 1L
        _state.update { it.copy(inputLimitSequence = inputLimitNoticeSequence) }
        onInputLimitExceeded()
    }

    // Both failure paths return null. An auth failure triggers the sign-in callback; anything else
    // shows client_configuration.
    private fun requireAuthenticatedClient(): GatewayTransport? =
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

    private fun submit(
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
        // Reply and opening results are committed into the editor automatically, so the commit
        // context is captured before the network call. A null context fails fast with
        // editor_unavailable, and no request is sent.
        val capturedInsertionAnchor =
            if (panel == KeyboardAiPanel.REPLY || panel == KeyboardAiPanel.OPENING) {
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
            // activeRequestId and the streaming state stay untouched.
            val client = requireAuthenticatedClient() ?: return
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
            // Opening results use the same auto-commit path as replies, hence isReplyCommit for
            // both panels.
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

    internal companion object {
        private val AI_PANELS = setOf(
            KeyboardAiPanel.REPLY,
            KeyboardAiPanel.SCREENSHOT,
            KeyboardAiPanel.REWRITE,
            KeyboardAiPanel.OPENING,
            KeyboardAiPanel.TRANSLATE,
        )
    }
}
