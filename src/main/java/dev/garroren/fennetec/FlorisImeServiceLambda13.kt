/*
 * Supplies collaborators for the input method service, choosing by classId each time it is
 * invoked, and builds a new instance on most calls. Cases 3 and 8 hand their components further
 * instances of this class (ids 10 and 11), so the Rime engine and the session generation are only
 * produced when those components call them. Case 7 needs a 32-byte key kept Base64-encoded in
 * shared preferences before it can build the telemetry recorder. If that key cannot be saved, the
 * case yields null. Any id outside 0 to 12 falls to the last branch.
 */
package dev.garroren.fennetec

import android.content.Context
import androidx.activity.`OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.navigation.internal.NavGraphImpl
import androidx.room.EntityUpsertAdapter
import androidx.savedstate.SavedStateRegistryController
import app.quamemex.keyboard.ai.SseParser
import app.quamemex.keyboard.engine.rime.RimeInputEngine
import app.quamemex.keyboard.product.ai.AiClientFactory
import app.quamemex.keyboard.product.ai.AndroidAiNetworkMonitor
import app.quamemex.keyboard.product.ai.AndroidModelTelemetryRecorder
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.SharedPreferencesAiTelemetryStorage
import app.quamemex.keyboard.product.ai.android
import app.quamemex.keyboard.product.auth.KeyboardActivityReporter
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import app.quamemex.keyboard.product.data.ProductContextRepositories
import app.quamemex.keyboard.product.voice.VoiceTypingSessionController
import coil3.ImageLoader
import coil3.disk.`UtilsKt$$ExternalSyntheticLambda0`
import coil3.gif.`GifDecoder$$ExternalSyntheticLambda0`
import com.google.android.gms.internal.fido.zzbd
import dev.garroren.fennetec.ime.engine.QuameMexInputEngineController
import dev.garroren.fennetec.ime.engine.MojikeyChineseContinuationSource
import dev.garroren.fennetec.ime.input.InputFeedbackController
import java.io.File
import java.security.SecureRandom
import java.util.Base64
import okhttp3.Dispatcher
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

class FlorisImeServiceLambda13(
    private val service: FlorisImeService,
    private val classId: Int,
) : Function0<Any?> {
    /**
     * Callers must cast the result to the type that their id produces, because every branch
     * returns Any?. Case 7 may return null.
     */
    override fun invoke(): Any? = when (classId) {
        0 -> KeyboardActivityReporter(
            service,
            android(service).load().endpoint,
            `UtilsKt$$ExternalSyntheticLambda0`(20),
        )
        1 -> VoiceTypingSessionController(
            FlorisImeServiceLambda26(service, 0),
            FlorisImeServiceLambda26(service, 1),
        )
        2 -> InputFeedbackController(service = service)
        // The engine is passed as a factory, not an instance, so a RimeInputEngine is built only
        // when the controller invokes it. It is also built again on each later invocation.
        3 -> QuameMexInputEngineController(
            FlorisImeServiceLambda13(service, 10),
            service::applyInputEngineEffect,
            service.lifecycleScope,
            MojikeyChineseContinuationSource(service),
        )
        4 -> android(service)
        5 -> AndroidAiNetworkMonitor(context = service)
        // The client and monitor are read from the service when this case runs, not when the
        // factory uses them.
        6 -> AiClientFactory(
            httpClient = service.aiHttpClientDelegate.value,
            streamParser = zzbd(11),
            networkMonitor = service.aiNetworkMonitorDelegate.value,
        )
        7 -> service.modelTelemetryScope.let { scope ->
            val builder = ImageLoader.Builder(
                service.aiSettingsRepository.load().endpoint,
                `UtilsKt$$ExternalSyntheticLambda0`(19),
            )
            val sharedPreferences = service.applicationContext.getSharedPreferences(
                "quamemex_model_telemetry",
                Context.MODE_PRIVATE,
            )
            val storage = SharedPreferencesAiTelemetryStorage(sharedPreferences)
            // Reuse the stored 32-byte key; otherwise generate a new one and persist it.
            var keyBytes = sharedPreferences.getString("queue_key", null)
                ?.let { Base64.getDecoder().decode(it) }
                ?.takeIf { it.size == 32 }
            if (keyBytes == null) {
                keyBytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
                // commit() writes synchronously and reports failure, so a freshly generated key is
                // never used unless it was saved. A key that was used but never saved could not be
                // read back on a later start.
                if (!sharedPreferences.edit().putString("queue_key", Base64.getEncoder().encodeToString(keyBytes)).commit()) {
                    `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$1`("Could not persist telemetry encryption key")
                    // Leaves the let block with null, so case 7 returns null and no recorder is
                    // built.
                    return@let null
                }
            }
            // The recorder and both Dispatcher instances share this one object, so all three use
            // the same storage and key.
            val netEncryption = NavGraphImpl(storage, keyBytes)
            AndroidModelTelemetryRecorder(
                scope,
                netEncryption,
                Dispatcher(netEncryption),
                Dispatcher(netEncryption, builder),
            )
        }
        // The session generation is passed through id 11, so its value is read when it is needed
        // rather than fixed here.
        8 -> KeyboardAiController(
            ProductCatalogRepositories.from(service),
            ProductContextRepositories.from(service),
            `OnBackPressedDispatcher$OnBackPressedEventInput$$ExternalSyntheticLambda0`(6, service),
            EntityUpsertAdapter(5, service, FlorisImeServiceLambda13(service, 11)),
            service.lifecycleScope,
            ImageLoader.Builder(service, 17),
            FlorisImeService.Companion::launchSignIn,
            `UtilsKt$$ExternalSyntheticLambda0`(21),
            `UtilsKt$$ExternalSyntheticLambda0`(22),
            telemetryRecorder = service.modelTelemetryRecorder,
        )
        9 -> zzbd(17).also {
            File(service.noBackupFilesDir, "voice-models")
            service.getSharedPreferences("mojikey_voice_models", Context.MODE_PRIVATE)
        }
        10 -> RimeInputEngine(context = service)
        // Returns the property's value at the moment of the call, so repeated invocations can see
        // different values.
        11 -> service.keyboardAiSessionGeneration
        12 -> LifecycleRegistry(service)
        else -> SavedStateRegistryController(SseParser(service, `GifDecoder$$ExternalSyntheticLambda0`(7, service)))
    }
}
