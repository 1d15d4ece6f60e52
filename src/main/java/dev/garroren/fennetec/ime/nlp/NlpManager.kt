package dev.garroren.fennetec.ime.nlp

import android.content.Context
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.core.Subtype
import dev.garroren.fennetec.ime.editor.EditorContent
import dev.garroren.fennetec.ime.nlp.latin.LatinLanguageProvider
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Runs the suggestion providers off the main thread and publishes their candidates for the strip.
 */
class NlpManager(context: Context) {
    private val prefs by FlorisPreferenceStore
    private val latinProvider = LatinLanguageProvider(context)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var preloadJob: Job? = null
    /** One request at a time, in the order they were made. */
    private val suggestDispatcher = Dispatchers.IO.limitedParallelism(1)
    private val generation = AtomicLong()

    /** The request the published candidates answer; older than [generation] while one is pending. */
    @Volatile
    private var publishedGeneration = 0L

    private val _activeCandidatesFlow = MutableStateFlow<List<SuggestionCandidate>>(emptyList())
    val activeCandidatesFlow: StateFlow<List<SuggestionCandidate>> = _activeCandidatesFlow.asStateFlow()

    init {
        latinProvider.create()
    }

    fun preload(subtype: Subtype) {
        val previous = preloadJob
        preloadJob = scope.launch {
            previous?.join()
            latinProvider.preload(subtype)
        }
    }

    /**
     * Replaces the candidates for [content]. Requests run one after the other, so each learns from
     * its text, and only the newest one publishes.
     */
    fun suggest(subtype: Subtype, content: EditorContent, isPrivateSession: Boolean) {
        val requested = generation.incrementAndGet()
        if (!prefs.suggestion.enabled.get()) {
            _activeCandidatesFlow.value = emptyList()
            return
        }
        val preload = preloadJob ?: scope.launch { latinProvider.preload(subtype) }.also { preloadJob = it }
        scope.launch(suggestDispatcher) {
            preload.join()
            val candidates = latinProvider.suggest(
                subtype,
                content,
                MAX_SUGGESTION_COUNT,
                !prefs.suggestion.blockPossiblyOffensive.get(),
                isPrivateSession,
            )
            if (requested == generation.get()) {
                publishedGeneration = requested
                _activeCandidatesFlow.value = candidates
            }
        }
    }

    /** Candidates made for older text are never committed on space. */
    fun getAutoCommitCandidate(): SuggestionCandidate? =
        activeCandidatesFlow.value.firstOrNull { it.isEligibleForAutoCommit }
            ?.takeIf { publishedGeneration == generation.get() }

    fun notifySuggestionAccepted(subtype: Subtype, candidate: SuggestionCandidate) {
        scope.launch { candidate.sourceProvider?.notifySuggestionAccepted(subtype, candidate) }
    }

    fun notifySuggestionReverted(subtype: Subtype, candidate: SuggestionCandidate) {
        scope.launch { candidate.sourceProvider?.notifySuggestionReverted(subtype, candidate) }
    }

    /**
     * Forgets a learned word (blocking on the store); true when it was removed from the strip too.
     * It runs after the requests already made, so none of them brings the word back.
     */
    fun removeSuggestion(subtype: Subtype, candidate: SuggestionCandidate): Boolean {
        val removed = runBlocking(suggestDispatcher) {
            candidate.sourceProvider?.removeSuggestion(subtype, candidate) == true
        }
        if (removed) _activeCandidatesFlow.value = _activeCandidatesFlow.value.filterNot { it.text == candidate.text }
        return removed
    }

    fun clearSuggestions() {
        generation.incrementAndGet()
        _activeCandidatesFlow.value = emptyList()
    }

    private companion object {
        const val MAX_SUGGESTION_COUNT = 8
    }
}
