/*
 * Drives a text input engine for one editor connection: it publishes the current InputState
 * through a state flow and sends engine effects to a host sink. A Latin session opens at once on
 * the calling thread, while a Pinyin session waits for an engine built by engineFactory and opened
 * on a worker dispatcher in a coroutine. startInput, finishInput and close bump a generation
 * counter, and each asynchronous step checks that counter and the closed flag before using its
 * result. The Pinyin engine is created lazily and kept across input sessions, while sessions are
 * closed whenever input starts or finishes. After Han text is committed in Pinyin mode, an
 * optional continuation source is asked for follow-up candidates, which are shown only if nothing
 * has changed meanwhile.
 */
package dev.garroren.fennetec.ime.engine

import androidx.lifecycle.LifecycleCoroutineScope

import app.quamemex.keyboard.engine.EngineConfig
import app.quamemex.keyboard.engine.EngineEffect
import app.quamemex.keyboard.engine.FlorisLatinInputEngine
import app.quamemex.keyboard.engine.InputEngine
import app.quamemex.keyboard.engine.InputEngineError
import app.quamemex.keyboard.engine.InputKeyEvent
import app.quamemex.keyboard.engine.InputLocaleMode
import app.quamemex.keyboard.engine.InputSession
import app.quamemex.keyboard.engine.InputState
import app.quamemex.keyboard.engine.initialState
import app.quamemex.keyboard.product.language.CompiledLanguageProfile
import app.quamemex.keyboard.product.language.normalizeLanguageTag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class QuameMexInputEngineController(
    internal val engineFactory: () -> InputEngine,
    internal val effectSink: (EngineEffect) -> Unit,
    internal val scope: LifecycleCoroutineScope,
    internal val chineseContinuation: MojikeyChineseContinuationSource? = null,
) : AutoCloseable {
    companion object {
        val hostOwnedWithoutComposition = setOf(
            InputKeyEvent.Backspace,
            InputKeyEvent.Space,
            InputKeyEvent.Enter,
        )
    }

    internal val workerDispatcher = Dispatchers.IO
    private val stateDispatcher = Dispatchers.Main
    /**
     * The starting mode comes from the same check as desiredMode below: Pinyin when the normalized
     * "zh-CN" tag is in the allowed tags, Latin otherwise. This keeps the published state and the
     * desired mode in agreement from construction.
     */
    internal val mutableState = MutableStateFlow(
        initialState(
            if (
                normalizeLanguageTag("zh-CN") in CompiledLanguageProfile.allowedLanguageTags
            ) {
                InputLocaleMode.PINYIN_SIMPLIFIED
            } else {
                InputLocaleMode.LATIN
            },
        ),
    )
    val state = mutableState.asStateFlow()

    /**
     * Created only by prepareUntilCurrent and reused by later sessions; only closeEngine releases
     * it.
     */
    private var engine: InputEngine? = null
    internal var session: InputSession? = null
    private var preparationJob: Job? = null
    internal var desiredMode = if (normalizeLanguageTag("zh-CN") in CompiledLanguageProfile.allowedLanguageTags) {
        InputLocaleMode.PINYIN_SIMPLIFIED
    } else {
        InputLocaleMode.LATIN
    }
    private var incognito = false
    internal var passwordField = false
    private var inputActive = false
    internal var closed = false
    /**
     * Bumped by startInput, finishInput and close; async work captures it and discards a result
     * when it no longer matches.
     */
    private var generation = 0L
    /**
     * The generation whose preparation failed. While it equals generation, neither
     * startPreparationIfNeeded nor shouldOpenSession retries; each start or finish clears it.
     */
    private var failedGeneration: Long? = null
    private var continuationJob: Job? = null
    internal var continuationWarmupJob: Job? = null
    internal var pendingHostCompositionClear = false
    /**
     * Bumped on every lookup and cancel, so a lookup that already finished but has not yet applied
     * its result is still dropped.
     */
    private var continuationGeneration = 0L
    /**
     * Opened synchronously, unlike the Pinyin engine, so Latin input never waits for preparation.
     */
    private val latinEngine = FlorisLatinInputEngine()

    fun startInput(incognito: Boolean, passwordField: Boolean) {
        if (closed) {
            return
        }
        // The bump comes before closeSession so a preparation already in flight sees a stale
        // generation and closes the session it opens.
        generation += 1
        failedGeneration = null
        inputActive = true
        closeSession()
        this.incognito = incognito
        this.passwordField = passwordField
        // Password fields get a plain Latin state and no session at all; desiredMode is left
        // alone, so the next normal field returns to it.
        if (passwordField) {
            mutableState.value = InputState(localeMode = InputLocaleMode.LATIN)
            return
        }
        if (desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED) {
            // The state reports Pinyin right away, with no session yet; prepareUntilCurrent
            // installs the session later.
            mutableState.value = initialState(InputLocaleMode.PINYIN_SIMPLIFIED)
            startPreparationIfNeeded()
        } else {
            openLatinSession()
        }
    }

    fun finishInput() {
        if (closed) {
            return
        }
        generation += 1
        failedGeneration = null
        inputActive = false
        closeSession()
        // The engine stays open here, so the next startInput only needs a new session.
        mutableState.value = initialState(
            if (passwordField) InputLocaleMode.LATIN else desiredMode,
        )
    }

    override fun close() {
        if (closed) {
            return
        }
        generation += 1
        inputActive = false
        closed = true
        closeSession()
        // If preparation is still running, the engine is left open here; prepareUntilCurrent
        // closes the engine when it stops after close.
        val captured = preparationJob
        if (captured == null || !captured.isActive) {
            closeEngine()
        }
        mutableState.value = initialState(InputLocaleMode.LATIN)
        chineseContinuation?.close()
    }

    // Creates the engine if needed, then opens a Pinyin session for the current input generation.
    private suspend fun prepareUntilCurrent() {
        while (!closed) {
            val activeEngine = engine
            if (activeEngine == null) {
                val created = runCatching {
                    withContext(workerDispatcher + NonCancellable) {
                        engineFactory()
                    }
                }.getOrElse { error ->
                    recordPreparationFailure(error, generation)
                    return
                }
                // close() skipped closeEngine while this job was active, so an engine created
                // during close is released here.
                if (closed) {
                    (created as? AutoCloseable)?.close()
                    return
                }
                engine = created
                // Loops back to re-check closed before using the new engine.
                continue
            }
            if (!shouldOpenSession()) {
                return
            }
            val currentGeneration = generation
            val config = EngineConfig(
                InputLocaleMode.PINYIN_SIMPLIFIED,
                incognito,
            )
            val opened = runCatching {
                withContext(workerDispatcher + NonCancellable) {
                    activeEngine.open(config)
                }
            }.getOrElse { error ->
                if (currentGeneration == generation) {
                    recordPreparationFailure(error, currentGeneration)
                }
                return
            }
            if (!closed && currentGeneration == generation && shouldOpenSession()) {
                session = opened
                // The dismissed flag is kept from the current state, because the fresh session
                // state does not know about it.
                mutableState.value = opened.state.value.copy(
                    postCommitPredictionDismissed = mutableState.value.postCommitPredictionDismissed,
                )
                return
            }
            opened.close()
        }
        // Reached only once closed ends the loop; it closes the engine that close() left open.
        if (closed) closeEngine()
    }

    fun recordPreparationFailure(error: Throwable, failedAt: Long) {
        failedGeneration = failedAt
        // The error state is shown only when Pinyin input is still active; otherwise only
        // failedGeneration is set.
        if (!closed && inputActive && desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED) {
            mutableState.value = InputState(
                localeMode = InputLocaleMode.PINYIN_SIMPLIFIED,
                error = InputEngineError(
                    InputEngineError.Code.NATIVE_FAILURE,
                    error.message ?: "Chinese input engine is unavailable",
                    true,
                ),
            )
        }
    }

    fun startPreparationIfNeeded() {
        if (closed) {
            return
        }
        // Launches only when no preparation is running and the current generation has not failed.
        // A running job loops and picks up newer generations by itself.
        if ((preparationJob == null || preparationJob?.isActive != true) &&
            (failedGeneration == null || failedGeneration != generation)
        ) {
            // With no engine, preparation runs even when no session is needed, so the engine is
            // created ahead of use; in Latin mode it is never used, so its native library is not
            // loaded.
            if ((engine == null && desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED) || shouldOpenSession()) {
                preparationJob = scope.launch {
                    prepareUntilCurrent()
                }
            }
        }
    }

    /**
     * True only when a Pinyin session is wanted now: input is active, the field is not a password
     * field, no session exists, and this generation has not failed.
     */
    fun shouldOpenSession(): Boolean {
        return inputActive &&
            !passwordField &&
            desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED &&
            session == null &&
            (failedGeneration == null || failedGeneration != generation)
    }

    fun openLatinSession() {
        val config = EngineConfig(
            InputLocaleMode.LATIN,
            incognito,
        )
        val opened = latinEngine.open(config)
        session = opened
        mutableState.value = opened.state.value
    }

    fun resetComposition() {
        // Does nothing without a session; otherwise it clears the engine composition and tells the
        // host to finish its composing text.
        val activeSession = session ?: return
        activeSession.reset()
        mutableState.value = activeSession.state.value
        effectSink(EngineEffect.FinishComposingText)
    }

    fun isPinyinMode(): Boolean {
        return !passwordField && desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED
    }

    fun suppressPredictionsForExternalCommit() {
        cancelChineseContinuation()
        val value = mutableState.value
        // With an empty composition only the candidates are cleared; otherwise resetComposition
        // also clears the composition and finishes host composing.
        if (value.composition.text.isEmpty()) {
            mutableState.value = value.copy(candidates = emptyList())
        } else {
            resetComposition()
        }
    }

    fun dismissPostCommitCandidates() {
        val state = mutableState.value
        // Dismisses only post-commit predictions: Pinyin mode, empty composition and at least one
        // candidate.
        if (
            state.localeMode != InputLocaleMode.PINYIN_SIMPLIFIED ||
            state.composition.text.isNotEmpty() ||
            state.candidates.isEmpty()
        ) {
            return
        }
        // Every candidate must be a prediction, either with an id prefixed "continuation:" or with
        // the comment "rime-predict"; a mix leaves the list untouched.
        val closeableRimePredictions = state.candidates.all { candidate ->
            candidate.id.startsWith("continuation:") || candidate.comment == "rime-predict"
        }
        if (!closeableRimePredictions) {
            return
        }
        cancelChineseContinuation()
        mutableState.value = state.copy(candidates = emptyList(), postCommitPredictionDismissed = true)
    }

    fun handleEffect(effect: EngineEffect): Boolean {
        // Returning false hands the effect back to the caller for the host to handle.
        if (effect is EngineEffect.ForwardToHost) {
            return false
        }
        if (effect is EngineEffect.Failure) {
            mutableState.value = mutableState.value.copy(error = effect.error)
            return true
        }
        // In Pinyin mode SetComposingText is not sent to the sink. A CommitText there is preceded
        // by FinishComposingText so the host ends composing before inserting.
        if (desiredMode != InputLocaleMode.PINYIN_SIMPLIFIED || effect !is EngineEffect.SetComposingText) {
            if (desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED && effect is EngineEffect.CommitText) {
                effectSink(EngineEffect.FinishComposingText)
                effectSink(effect)
            } else {
                effectSink(effect)
            }
        }
        // Continuations are looked up only for a Pinyin commit in a normal field while no
        // candidates are shown.
        if (
            effect !is EngineEffect.CommitText ||
            desiredMode != InputLocaleMode.PINYIN_SIMPLIFIED ||
            passwordField ||
            mutableState.value.candidates.isNotEmpty()
        ) {
            return true
        }
        // Checks by code point, so characters outside the basic plane count too; "你好" matches,
        // while "ok" does not.
        val looksLikeChinese = effect.text.codePoints().anyMatch { codePoint ->
            Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN
        }
        if (!looksLikeChinese) {
            return true
        }
        // Committed Han text starts an asynchronous lookup of continuation candidates.
        mutableState.value = mutableState.value.copy(postCommitPredictionDismissed = false)
        // Without a continuation source the reset dismissed flag is the only change.
        val provider = chineseContinuation ?: return true
        continuationJob?.cancel()
        continuationGeneration += 1
        val requestedGeneration = continuationGeneration
        val requestedInputGeneration = generation
        val committedText = effect.text
        // The lookup runs on the worker dispatcher; the state is then checked and written on the
        // main dispatcher.
        continuationJob = scope.launch(workerDispatcher) {
            val candidates = provider.afterCommit(
                commitText = committedText,
                restricted = incognito,
            )
            withContext(stateDispatcher) {
                // Results are dropped once input or composition has moved on.
                if (closed.not() &&
                    requestedGeneration == continuationGeneration &&
                    requestedInputGeneration == generation &&
                    desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED &&
                    mutableState.value.composition.text.isEmpty() &&
                    mutableState.value.candidates.isEmpty()
                ) {
                    mutableState.value = mutableState.value.copy(candidates = candidates)
                }
            }
        }
        return true
    }

    fun cancelChineseContinuation() {
        // The bump also drops a result that arrives after this cancel, in case the job ignores
        // cancellation.
        continuationGeneration += 1
        continuationJob?.cancel()
        continuationJob = null
    }

    fun closeEngine() {
        (engine as? AutoCloseable)?.close()
        engine = null
    }

    fun closeSession() {
        pendingHostCompositionClear = false
        val captured = session
        // The field is cleared before reset and close, so no caller keeps using a closing session.
        session = null
        captured?.run {
            reset()
            close()
        }
        // Sent even when there was no session, so the host always ends any composing text it
        // holds.
        effectSink(EngineEffect.FinishComposingText)
    }
}
