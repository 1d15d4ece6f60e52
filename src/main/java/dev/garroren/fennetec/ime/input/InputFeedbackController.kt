/*
 * Rereads the input feedback preferences on every keyPress and decides sound and vibration
 * independently, each needing its master switch and its key-press switch. The audio and vibrator
 * services are looked up on each use. A missing service, or a device without a vibrator, skips
 * just that effect.
 */
package dev.garroren.fennetec.ime.input

import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.os.Build
import dev.garroren.fennetec.app.FlorisPreferenceStore

/**
 * Sound and vibration on key presses, as the input feedback preferences ask. With the activation
 * mode "respect_system_settings" each also needs the system's own setting, which the service reads
 * into [systemAudioEnabled] and [systemHapticEnabled] when the window shows.
 */
class InputFeedbackController(private val service: Context) {
    private val prefs by FlorisPreferenceStore

    val contentResolver: ContentResolver? get() = service.contentResolver

    /**
     * Both flags start false, so in respect_system_settings mode nothing plays until the owner
     * sets them.
     */
    var systemAudioEnabled = false

    var systemHapticEnabled = false

    private val audioManager: AudioManager? get() = service.getSystemService(AudioManager::class.java)

    private val vibrator: Vibrator?
        get() = if (Build.VERSION.SDK_INT >= 31) {
            service.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            service.getSystemService(Vibrator::class.java)
        }

    fun keyPress() {
        val feedback = prefs.inputFeedback
        if (feedback.audioEnabled.get() && feedback.audioFeatKeyPress.get() &&
            (systemAudioEnabled || feedback.audioActivationMode.get() != RespectSystemSettings)
        ) {
            // The volume preference is divided by 100, so 50 gives 0.5f.
            audioManager?.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, feedback.audioVolume.get() / 100f)
        }
        if (feedback.hapticEnabled.get() && feedback.hapticFeatKeyPress.get() &&
            (systemHapticEnabled || feedback.hapticActivationMode.get() != RespectSystemSettings)
        ) {
            // The return leaves keyPress only after the sound step has already run.
            val vibrator = vibrator?.takeIf { it.hasVibrator() } ?: return
            // createOneShot rejects non-positive durations and amplitudes outside 1..255, hence
            // the clamps here and below; for example, strength 50 gives 50*255/100 = 127.
            val duration = feedback.hapticVibrationDuration.get().toLong().coerceAtLeast(1L)
            // Strength 1..100 maps onto the amplitude 1..255.
            val amplitude = (feedback.hapticVibrationStrength.get() * 255 / 100).coerceIn(1, 255)
            vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude))
        }
    }

    companion object {
        private const val RespectSystemSettings = "respect_system_settings"
    }
}
