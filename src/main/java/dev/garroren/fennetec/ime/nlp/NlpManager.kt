package dev.garroren.fennetec.ime.nlp

import android.content.Context
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.core.Subtype
import dev.garroren.fennetec.ime.editor.EditorContent
import dev.garroren.fennetec.ime.nlp.latin.LatinLanguageProvider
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
    private var suggestJob: Job? = null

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
     * Replaces the candidates for [content]; a newer call cancels an older one still running. The
     * returned job completes once they are published.
     */
    fun suggest(subtype: Subtype, content: EditorContent, isPrivateSession: Boolean): Job? {
        suggestJob?.cancel()
        if (!prefs.suggestion.enabled.get()) {
            _activeCandidatesFlow.value = emptyList()
            return null
        }
        val preload = preloadJob ?: scope.launch { latinProvider.preload(subtype) }.also { preloadJob = it }
        suggestJob = scope.launch {
            preload.join()
            _activeCandidatesFlow.value = latinProvider.suggest(
                subtype,
                content,
                MAX_SUGGESTION_COUNT,
                !prefs.suggestion.blockPossiblyOffensive.get(),
                isPrivateSession,
            )
        }
        return suggestJob
    }

    fun getAutoCommitCandidate(): SuggestionCandidate? =
        activeCandidatesFlow.value.firstOrNull { it.isEligibleForAutoCommit }

    fun notifySuggestionAccepted(subtype: Subtype, candidate: SuggestionCandidate) {
        scope.launch { candidate.sourceProvider?.notifySuggestionAccepted(subtype, candidate) }
    }

    fun notifySuggestionReverted(subtype: Subtype, candidate: SuggestionCandidate) {
        scope.launch { candidate.sourceProvider?.notifySuggestionReverted(subtype, candidate) }
    }

    /**
     * Forgets a learned word (blocking on the store); true when it was removed from the strip too.
     */
    fun removeSuggestion(subtype: Subtype, candidate: SuggestionCandidate): Boolean {
        val removed = runBlocking(Dispatchers.IO) {
            candidate.sourceProvider?.removeSuggestion(subtype, candidate) == true
        }
        if (removed) _activeCandidatesFlow.value = _activeCandidatesFlow.value - candidate
        return removed
    }

    fun clearSuggestions() {
        suggestJob?.cancel()
        _activeCandidatesFlow.value = emptyList()
    }

    private companion object {
        const val MAX_SUGGESTION_COUNT = 8
    }
}
