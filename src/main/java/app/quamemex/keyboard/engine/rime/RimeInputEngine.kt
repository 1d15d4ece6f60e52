/*
 * Adapts a Rime runtime to the keyboard's InputEngine interface. open checks the locale mode,
 * creates a runtime session, selects one of two schema ids, and wraps the handle in a Session.
 * Session keeps typed uppercase ASCII letters in its own prefix and sends all other keys to the
 * runtime. After each change, refresh reads a runtime snapshot, puts the prefix in front of it,
 * and publishes an InputState whose candidate ids encode handle, generation and index. Selecting a
 * candidate maps its id back to a list index, so ids from an earlier refresh are rejected.
 */
package app.quamemex.keyboard.engine.rime

import android.content.Context
import app.quamemex.keyboard.engine.CandidatePage
import app.quamemex.keyboard.engine.EngineConfig
import app.quamemex.keyboard.engine.EngineEffect
import app.quamemex.keyboard.engine.InputCandidate
import app.quamemex.keyboard.engine.InputComposition
import app.quamemex.keyboard.engine.InputEngine
import app.quamemex.keyboard.engine.InputEngineError
import app.quamemex.keyboard.engine.InputKeyEvent
import app.quamemex.keyboard.engine.InputLocaleMode
import app.quamemex.keyboard.engine.InputSession
import app.quamemex.keyboard.engine.InputState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class RimeInputEngine(context: Context) : InputEngine, AutoCloseable {

    private val runtime: JniRimeRuntime = JniRimeRuntime(context.applicationContext)

    override fun open(config: EngineConfig): InputSession {
        // Any other locale mode throws here, before a runtime session exists.
        require(config.localeMode == InputLocaleMode.PINYIN_SIMPLIFIED)
        val handle = runtime.createSession()
        val schemaId = if (config.mayLearn) {
            "quamemex_pinyin"
        } else {
            "quamemex_pinyin_private"
        }
        // If schema selection fails or throws, the new handle is destroyed before rethrowing, and
        // a cleanup failure is attached as suppressed so the original error still surfaces.
        return try {
            check(runtime.selectSchema(handle, schemaId)) { "Unable to select $schemaId" }
            Session(runtime, handle)
        } catch (recoverable: Throwable) {
            try {
                runtime.destroySession(handle)
            } catch (cleanupFailure: Throwable) {
                recoverable.addSuppressed(cleanupFailure)
            }
            throw recoverable
        }
    }

    override fun close() {
        runtime.close()
    }

    private class Session(
        private val runtime: JniRimeRuntime,
        private val handle: Long,
    ) : InputSession {
        /**
         * compareAndSet in close relies on this so destroySession runs at most once per handle.
         */
        private val closed = AtomicBoolean(false)
        private val mutableState =
            MutableStateFlow(InputState(localeMode = InputLocaleMode.PINYIN_SIMPLIFIED))
        /**
         * Bumped on every refresh and embedded in candidate ids, so ids from an older snapshot are
         * absent from candidateIndexes.
         */
        private var generation = 0L
        /**
         * Maps each current candidate id to its position in the candidate list, rebuilt on every
         * refresh.
         */
        private var candidateIndexes = emptyMap<String, Int>()
        /**
         * Uppercase letters typed so far, never sent to the runtime, prepended to the composition
         * and to every candidate text.
         */
        private var uppercasePrefix = ""

        private val state: StateFlow<InputState> = mutableState.asStateFlow()

        override fun getState(): StateFlow<InputState> = state

        override fun process(event: InputKeyEvent): EngineEffect {
            if (closed.get()) {
                return failure(InputEngineError.Code.SESSION_CLOSED, "Input session is closed", recoverable = false)
            }
            // 0x41..0x5A covers only 'A' to 'Z', which bypass the runtime entirely.
            if (event is InputKeyEvent.Character && event.codePoint in 0x41..0x5A) {
                uppercasePrefix += String(Character.toChars(event.codePoint))
                refresh()
                return EngineEffect.SetComposingText(state.value.composition.text)
            }
            // Composition text is prefix plus runtime composition, so this is 0 only when the
            // runtime composition is empty. For example, prefix "AB" with runtime "ni" gives
            // "ABni", which "AB" does not start with, so the length stays 2.
            val pendingUpper = uppercasePrefix.removePrefix(state.value.composition.text).length
            // Here only the uppercase prefix is pending, so editing keys act on it locally, while
            // a Character falls through to the runtime.
            if (pendingUpper == 0 && uppercasePrefix.isNotEmpty()) {
                when (event) {
                    InputKeyEvent.Backspace -> {
                        uppercasePrefix = uppercasePrefix.dropLast(1)
                        refresh()
                        return EngineEffect.SetComposingText(state.value.composition.text)
                    }
                    InputKeyEvent.Space -> {
                        val commit = uppercasePrefix
                        uppercasePrefix = ""
                        runtime.clearComposition(handle)
                        refresh()
                        return EngineEffect.CommitText("$commit ")
                    }
                    InputKeyEvent.Enter -> {
                        val commit = uppercasePrefix
                        uppercasePrefix = ""
                        runtime.clearComposition(handle)
                        refresh()
                        return EngineEffect.CommitText(commit)
                    }
                    InputKeyEvent.Escape -> {
                        uppercasePrefix = ""
                        runtime.clearComposition(handle)
                        refresh()
                        return EngineEffect.SetComposingText("")
                    }
                    is InputKeyEvent.Character -> Unit
                }
            }
            // Characters pass their code point and Space its ASCII code, while the other keys use
            // fixed key codes.
            val keyCode = when (event) {
                is InputKeyEvent.Character -> event.codePoint
                InputKeyEvent.Backspace -> 0xFF08
                InputKeyEvent.Space -> ' '.code
                InputKeyEvent.Enter -> 0xFF0D
                InputKeyEvent.Escape -> 0xFF1B
            }
            // Read before processKey because refresh replaces the state; it decides whether an
            // unhandled Backspace edits the composition or the editor text.
            val hadComposition = state.value.composition.text.isNotEmpty()
            val handled = runtime.processKey(handle, keyCode)
            // A non-empty commit means the runtime finished text, which is emitted behind any
            // pending uppercase prefix.
            val commitText = runtime.takeCommit(handle)
            if (commitText.isNotEmpty()) {
                val commit = uppercasePrefix
                uppercasePrefix = ""
                refresh()
                return EngineEffect.CommitText(commit + commitText)
            }
            refresh()
            if (handled) {
                return EngineEffect.SetComposingText(state.value.composition.text)
            }
            // Unhandled keys fall back to plain editor behaviour, flushing the uppercase prefix
            // first where one exists.
            return when (event) {
                InputKeyEvent.Backspace -> {
                    if (hadComposition) {
                        EngineEffect.SetComposingText(state.value.composition.text)
                    } else {
                        EngineEffect.DeleteSurroundingText()
                    }
                }
                InputKeyEvent.Space -> {
                    val commit = uppercasePrefix
                    uppercasePrefix = ""
                    refresh()
                    EngineEffect.CommitText("$commit ")
                }
                InputKeyEvent.Enter -> {
                    val commit = uppercasePrefix
                    uppercasePrefix = ""
                    refresh()
                    // With nothing pending, the host performs its own enter action.
                    if (commit.isEmpty()) EngineEffect.PerformEnter else EngineEffect.CommitText(commit)
                }

                is InputKeyEvent.Character -> {
                    val commit = uppercasePrefix
                    uppercasePrefix = ""
                    refresh()
                    EngineEffect.CommitText(commit + String(Character.toChars(event.codePoint)))
                }

                InputKeyEvent.Escape -> EngineEffect.None
            }
        }

        override fun selectCandidate(id: String): EngineEffect {
            if (closed.get()) {
                return failure(InputEngineError.Code.SESSION_CLOSED, "Input session is closed", recoverable = false)
            }
            // Both lookups fail as a stale candidate: the id may come from an older generation, or
            // its index may lie outside the current list.
            val streamIndex = candidateIndexes[id]
                ?: return failure(InputEngineError.Code.INVALID_CANDIDATE, "Candidate is stale", recoverable = true)
            val candidate = state.value.candidates.getOrNull(streamIndex)
                ?: return failure(InputEngineError.Code.INVALID_CANDIDATE, "Candidate is stale", recoverable = true)
            val candidateText = candidate.displayText
            if (!runtime.selectCandidate(handle, streamIndex)) {
                return failure(InputEngineError.Code.NATIVE_FAILURE, "librime rejected candidate", recoverable = true)
            }
            val runtimeCommit = runtime.takeCommit(handle)
            // refresh gives the first candidate a displayText different from its text only when it
            // substitutes the commit preview. For example, text "你" with preview "你好" commits "你好"
            // and clears the runtime composition. candidateText already contains the prefix, so
            // the prefix is not added again.
            val clearComposition = streamIndex == 0 && candidateText != candidate.text
            val uppercaseCommit = uppercasePrefix
            // Cleared before refresh so the new state has no prefix, and restored below only when
            // a composition remains.
            uppercasePrefix = ""
            if (clearComposition) {
                runtime.clearComposition(handle)
            }
            refresh()
            return when {
                clearComposition -> EngineEffect.CommitText(candidateText)
                runtimeCommit.isNotEmpty() -> EngineEffect.CommitText(uppercaseCommit + runtimeCommit)
                // The runtime committed nothing yet left no composition, so the chosen display
                // text is committed directly.
                state.value.composition.text.isEmpty() -> EngineEffect.CommitText(candidateText)
                else -> {
                    // A partial selection keeps composing, so the prefix returns and a second
                    // refresh shows it in front of the remaining composition.
                    uppercasePrefix = uppercaseCommit
                    refresh()
                    EngineEffect.SetComposingText(state.value.composition.text)
                }
            }
        }

        override fun reset() {
            if (closed.get()) {
                return
            }
            uppercasePrefix = ""
            runtime.clearComposition(handle)
            refresh()
        }

        /**
         * Publishes an empty state after destroying the handle so collectors see no leftover
         * composition or candidates.
         */
        override fun close() {
            if (closed.compareAndSet(false, true)) {
                uppercasePrefix = ""
                runtime.destroySession(handle)
                candidateIndexes = emptyMap()
                mutableState.value = InputState(localeMode = InputLocaleMode.PINYIN_SIMPLIFIED)
            }
        }

        /**
         * Every state change in Session passes through here, and each call invalidates all earlier
         * candidate ids.
         */
        private fun refresh() {
            val snapshot = runtime.snapshot(handle)
            generation += 1L
            val composition = uppercasePrefix + snapshot.composition
            val commitTextPreview = snapshot.commitTextPreview
            val candidates = snapshot.candidates.mapIndexed { index, candidate ->
                val compositionText = uppercasePrefix + candidate.first
                // The first candidate also carries the rest of librime's commit preview.
                val rawInputText = if (
                    index == 0 &&
                    commitTextPreview.startsWith(
                        prefix = candidate.first,
                        ignoreCase = false,
                    )
                ) {
                    // Only index 0 can take the full preview, and only when the preview begins
                    // with that candidate's text.
                    uppercasePrefix + commitTextPreview
                } else {
                    compositionText
                }
                InputCandidate(
                    id = "$handle:$generation:$index",
                    text = compositionText,
                    comment = candidate.second,
                    displayText = rawInputText,
                )
            }
            candidateIndexes = candidates.mapIndexed { streamIndex, candidate ->
                candidate.id to streamIndex
            }.toMap()
            mutableState.value = InputState(
                localeMode = InputLocaleMode.PINYIN_SIMPLIFIED,
                composition = InputComposition(
                    (uppercasePrefix.length + snapshot.cursor).coerceIn(0, composition.length),
                    0,
                    composition,
                ),
                candidates = candidates,
                candidatePage = CandidatePage(snapshot.page, snapshot.isLastPage),
            )
        }

        /**
         * Errors are returned as an effect rather than thrown, leaving the caller to act on the
         * recoverable flag.
         */
        private fun failure(code: InputEngineError.Code, message: String, recoverable: Boolean): EngineEffect {
            val error = InputEngineError(
                code,
                message,
                recoverable,
            )
            return EngineEffect.Failure(error)
        }
    }
}
