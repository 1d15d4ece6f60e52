/*
 * Undoes the setup of a keyboard trial or recording session when its Compose effect leaves
 * composition. One class serves two cases chosen by classId. Its constructor slots are untyped, so
 * each case casts them back to what it stored there, and a slot's meaning depends on classId.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import android.view.Window
import android.widget.Toast

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.mojikey.keyboard.R

import dev.garroren.fennetec.ime.input.InputKeyEventReceiver
import dev.garroren.fennetec.ime.keyboard.KeyboardManager

class KeyboardTrialDisposable(
    private val trialMessages: Any?,
    private val previousSoftInputMode: Any?,
    private val window: Any?,
    private val trialText: MutableState<Any?>,
    private val classId: Int,
) : DisposableEffectResult {
    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        // Only 0 selects the trial reset, and every other value takes the recording branch. The
        // casts throw if the slots hold other types than that branch expects.
        when (classId) {
            0 -> {
                trialText.value = ""
                (trialMessages as SnapshotStateList<Any?>).clear()
                (previousSoftInputMode as Int?)?.let { previousMode ->
                    (window as Window).setSoftInputMode(previousMode)
                }
            }
            else -> {
                // In this variant the fields hold the previous key receiver, the context,
                // the lazy keyboard manager and the currently shown toast.
                (window as Lazy<KeyboardManager>).value.inputEventDispatcher.keyEventReceiver =
                    trialMessages as InputKeyEventReceiver?
                (trialText.value as Toast?)?.cancel()
                // The old toast is cancelled before trialText is overwritten, since after this
                // store nothing here still refers to it.
                trialText.value = (previousSoftInputMode as Context).showShortToastSync(R.string.settings__theme_editor__code_recording_stopped)
            }
        }
    }
}
