/*
 * Handles the two voice typing callbacks. Id 0 turns a voice error category into a localized short
 * toast. Any other id commits recognized text to the focused editor and reports whether it
 * succeeded.
 */
package dev.garroren.fennetec

import app.quamemex.keyboard.product.voice.VoiceErrorCategory
import app.mojikey.keyboard.R
import okhttp3.Cookie

class FlorisImeServiceLambda26(
    private val service: FlorisImeService,
    private val classId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> {
            val error = p1 as VoiceErrorCategory
            // This when has no else branch, so adding a category to the enum will not compile
            // until it is mapped here.
            val message = when (error) {
                VoiceErrorCategory.MODEL_MISSING_OR_INVALID -> R.string.quamemex_voice_model_invalid
                VoiceErrorCategory.AUDIO_DEVICE_UNAVAILABLE -> R.string.quamemex_voice_audio_unavailable
                VoiceErrorCategory.RECOGNIZER_FAILED -> R.string.quamemex_voice_recognizer_failed
                VoiceErrorCategory.EDITOR_COMMIT_FAILED -> R.string.quamemex_voice_editor_failed
                VoiceErrorCategory.PERMISSION_DENIED -> R.string.quamemex_voice_permission_denied
            }
            Cookie.showShortToastSync(service, service.getString(message))
            Unit
        }
        else -> {
            val text = p1 as String
            // Finishing any composing text first keeps the committed text from replacing or
            // merging with a pending composition. The connection is then fetched again. The result
            // is true only when a connection exists and commitText returns true.
            service.currentInputConnection?.finishComposingText()
            val inputConnection = service.currentInputConnection
            inputConnection?.commitText(text, 1) == true
        }
    }
}
