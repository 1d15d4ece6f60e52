package dev.garroren.fennetec

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import app.quamemex.keyboard.engine.EngineEffect
import app.quamemex.keyboard.engine.InputKeyEvent
import app.quamemex.keyboard.engine.InputLocaleMode
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.isActiveRequest
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.LegacyBrandMigrationV1

import dev.garroren.fennetec.app.FlorisAppActivity
import dev.garroren.fennetec.app.MojikeyAppDestination
import dev.garroren.fennetec.ime.engine.QuameMexInputEngineController
import dev.garroren.fennetec.ime.input.InputFeedbackController
import dev.garroren.fennetec.ime.keyboard.KeyboardManager
import dev.garroren.fennetec.ime.smartbar.CandidateStripDismissalState

import kotlin.math.max
import kotlin.math.min
import kotlin.uuid.systemServiceOrNull

class FlorisImeService {
    companion object {
        /**
         * Routes a key into the AI rewrite draft instead of the host editor. It returns true only
         * when the rewrite panel is open, AI is enabled, no request is active, and the key changed
         * the draft. On false, the caller should handle the key normally.
         */
        fun consumeKeyboardAiRewriteKey(
            text: String? = null,
            backspace: Boolean = false,
            newline: Boolean = false,
        ): Boolean {
            val controller = keyboardAiController()
            val snapshot = controller?.state?.value
            val consumed = if (controller != null && snapshot != null &&
                snapshot.panel == KeyboardAiPanel.REWRITE &&
                snapshot.aiEnabled &&
                !isActiveRequest(snapshot.status)
            ) {
                val selectionStart = snapshot.rewriteSelectionStart
                val selectionEnd = snapshot.rewriteSelectionEnd
                val draft = snapshot.rewriteInput
                // The stored selection may be reversed or longer than the draft. Normalize it so 0
                // <= start <= end <= length. Example: a selection of 7..3 on a 5-char draft
                // becomes 3..5.
                val start = min(selectionStart, selectionEnd).coerceIn(0, draft.length)
                val end = max(selectionStart, selectionEnd).coerceIn(start, draft.length)
                // Backspace over a non-empty selection removes the whole selection.
                if (backspace && start != end) {
                    controller.consumeRewriteKeyRange(start, end, "")
                    true
                } else if (backspace && start > 0) {
                    // Delete the single code point before the cursor
                    controller.consumeRewriteKeyRange(draft.offsetByCodePoints(start, -1), start, "")
                    true
                } else {
                    // A newline wins over text. Backspace at position 0 with no selection also
                    // lands here and is not consumed unless text is given.
                    val insertedText = if (newline) "\n" else text
                    if (insertedText.isNullOrEmpty()) {
                        false
                    } else {
                        controller.consumeRewriteKeyRange(start, end, insertedText)
                        true
                    }
                }
            } else {
                false
            }
            // Suggestions and shift state are re-derived only when the draft actually changed.
            if (consumed) {
                syncRewriteKeyboardState()
            }
            return consumed
        }

        fun currentInputConnection(): InputConnection? {
            return FlorisImeServiceReference.get()?.currentInputConnection
        }

        /**
         * Returns null rather than forcing the delegate to initialize from this static accessor.
         */
        fun inputEngineControllerOrNull(): QuameMexInputEngineController? {
            return FlorisImeServiceReference.get()
                ?.takeIf { it.inputEngineControllerDelegate.isInitialized() }
                ?.inputEngineController
        }

        fun inputFeedbackController(): InputFeedbackController? {
            return FlorisImeServiceReference.get()?.inputFeedbackController
        }

        fun keyboardAiController(): KeyboardAiController? {
            val service = FlorisImeServiceReference.get()
            // While credential-protected storage is unavailable, no AI controller is exposed, so
            // rewrite keys fall through to the editor.
            return service?.takeIf { LegacyBrandMigrationV1.credentialProtectedStorageAvailable(it) }
                ?.keyboardAiController
        }

        fun isKeyboardAiRewriteDraftActive(): Boolean {
            return keyboardAiController()?.isRewriteDraftActive() == true
        }

        fun launchAppDestination(destination: MojikeyAppDestination) {
            val service = FlorisImeServiceReference.get() ?: return
            val target = when (destination) {
                // WRITE has no screen of its own here and opens HOME; the activity receives
                // target.id.
                MojikeyAppDestination.WRITE -> MojikeyAppDestination.HOME
                else -> destination
            }
            // The keyboard is hidden before the activity starts. If the launch fails, it stays
            // hidden and only the toast is shown.
            service.requestHideSelf(0)
            try {
                val intent = Intent(service, FlorisAppActivity::class.java)
                // NEW_TASK is required when starting an activity from a non-activity context such
                // as this service.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                intent.putExtra("app.mojikey.keyboard.extra.APP_DESTINATION", target.id)
                service.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(service, e.localizedMessage, Toast.LENGTH_LONG).show()
            }
        }

        fun launchSignIn() {
            val service = FlorisImeServiceReference.get() ?: return
            // A user who is already signed in is sent to MY instead of the sign-in screen.
            if (AuthRepositories.from(service).session.value != null) {
                launchAppDestination(MojikeyAppDestination.MY)
                return
            }
            service.requestHideSelf(0)
            try {
                val intent = Intent(service, FlorisAppActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                intent.putExtra("app.mojikey.keyboard.extra.OPEN_SIGN_IN", true)
                service.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(service, e.localizedMessage, Toast.LENGTH_LONG).show()
            }
        }

        fun processInputEngineEvent(event: InputKeyEvent): Boolean {
            // Any key press brings back a candidate strip the user dismissed.
            CandidateStripDismissalState.dismissed.value = false
            val controller = FlorisImeServiceReference.get()?.inputEngineController ?: return false
            val state = controller.mutableState
            // Closed sessions and password fields never go through the engine; false lets the host
            // handle the key.
            if (controller.closed || controller.passwordField) return false
            // The first character typed after a commit ends the Chinese continuation. Leftover
            // continuation or prediction candidates would otherwise stay on the strip.
            val firstContinuation = controller.desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED &&
                event is InputKeyEvent.Character &&
                state.value.composition.text.isEmpty()
            if (firstContinuation) {
                controller.cancelChineseContinuation()
                val freshCandidates = state.value.candidates
                // Clear the strip if predictions were dismissed or it only holds continuation/prediction candidates
                val stalePredictions = state.value.postCommitPredictionDismissed ||
                    freshCandidates.all { it.id.startsWith("continuation:") || it.comment == "rime-predict" }
                if (stalePredictions) {
                    state.value = state.value.copy(
                        candidates = emptyList(),
                        postCommitPredictionDismissed = false,
                    )
                }
            }
            val session = controller.session
            val mode = controller.desiredMode
            // Without a session, pinyin characters are still reported as handled, and all other
            // events are not.
            if (session == null) {
                return mode == InputLocaleMode.PINYIN_SIMPLIFIED &&
                    event is InputKeyEvent.Character
            }
            if (mode == InputLocaleMode.PINYIN_SIMPLIFIED) {
                val active = session.state.value.composition.text.isNotEmpty()
                // With nothing composing, host-owned keys such as editing keys bypass the engine.
                if (!active && QuameMexInputEngineController.hostOwnedWithoutComposition.contains(event)) return false
                if (!active && event is InputKeyEvent.Character) {
                    // Before the first character of a new composition, the host's composing span
                    // is finished so it is not merged with the new text.
                    controller.pendingHostCompositionClear = true
                    controller.effectSink(EngineEffect.FinishComposingText)
                }
            }
            // session.process replaces the whole state. The dismissal flag is captured before the
            // key and restored afterwards.
            val dismissedBeforeKeypress = state.value.postCommitPredictionDismissed
            val effect = session.process(event)
            state.value = session.state.value.copy(
                postCommitPredictionDismissed = dismissedBeforeKeypress,
            )
            return controller.handleEffect(effect)
        }

        fun resetInputEngineComposition() {
            FlorisImeServiceReference.get()?.inputEngineController?.resetComposition()
        }

        fun selectInputEngineCandidate(candidateId: String): Boolean {
            val controller = FlorisImeServiceReference.get()?.inputEngineController
            val handled = if (controller != null &&
                !controller.closed &&
                !controller.passwordField &&
                controller.desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED
            ) {
                // Continuation candidates live only in the controller state, not the session. They
                // are committed directly and the strip is cleared.
                if (candidateId.startsWith("continuation:")) {
                    val candidate = controller.mutableState.value.candidates.firstOrNull { it.id == candidateId }
                    if (candidate == null) {
                        false
                    } else {
                        controller.mutableState.value = controller.mutableState.value.copy(
                            candidates = emptyList(),
                        )
                        controller.handleEffect(EngineEffect.CommitText(candidate.text))
                        true
                    }
                } else {
                    controller.session
                        ?.let { session ->
                            val dismissed = controller.mutableState.value.postCommitPredictionDismissed
                            val effect = session.selectCandidate(candidateId)
                            controller.mutableState.value = session.state.value.copy(
                                postCommitPredictionDismissed = dismissed,
                            )
                            controller.handleEffect(effect)
                        }
                        ?: false
                }
            } else {
                false
            }
            return handled
        }

        fun switchToNextInputMethod(): Boolean {
            FlorisImeServiceReference.get()?.let { service ->
                val imm = service.systemServiceOrNull(InputMethodManager::class)
                try {
                    // API 28+ uses the service's own switch call, and older versions use the
                    // window token with InputMethodManager. Any exception opens the system picker
                    // and returns false.
                    if (Build.VERSION.SDK_INT >= 28) {
                        return service.switchToNextInputMethod(false)
                    }
                    service.window.window?.let { window ->
                        if (imm?.switchToNextInputMethod(window.attributes.token, false) == true) {
                            return true
                        }
                    }
                } catch (e: Exception) {
                    imm?.showInputMethodPicker()
                }
            }
            return false
        }

        fun switchToPrevInputMethod(): Boolean {
            FlorisImeServiceReference.get()?.let { service ->
                val imm = service.systemServiceOrNull(InputMethodManager::class)
                try {
                    if (Build.VERSION.SDK_INT >= 28) {
                        return service.switchToPreviousInputMethod()
                    }
                    service.window.window?.let { window ->
                        if (imm?.switchToLastInputMethod(window.attributes.token) == true) {
                            return true
                        }
                    }
                } catch (e: Exception) {
                    imm?.showInputMethodPicker()
                }
            }
            return false
        }

        fun syncRewriteKeyboardState() {
            val service = FlorisImeServiceReference.get() ?: return
            val keyboardManager = service.keyboardManager
            // Suggestions are reset from the rewrite editor content only when it exists; shift
            // state is always re-evaluated.
            KeyboardManager.rewriteEditorContent()?.let(keyboardManager::resetSuggestions)
            keyboardManager.reevaluateInputShiftState()
        }
    }
}
