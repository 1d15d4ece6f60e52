/*
 * Reads the AI runtime settings from shared preferences and repairs the stored endpoint on the
 * way. load trims the stored endpoint. If it is empty, load uses the default gateway. If it
 * matches a legacy gateway, load writes the default back. Otherwise load validates it with
 * requireProductionGatewayHttpsEndpoint and deletes it from storage if validation throws. The
 * model falls back to a default name when blank, and reportError logs failures as warnings.
 */
package app.quamemex.keyboard.product.ai

import android.content.SharedPreferences
import android.util.Log
import app.mojikey.keyboard.BuildConfig
import java.net.URI

class AiSettingsRepository(
    val storage: SharedPreferencesStringStorage,
) {
    fun load(): AiRuntimeSettings? {
        val preferences: SharedPreferences = storage.preferences
        val mode = preferences.getString(KEY_MODE, null)
            ?.let { value -> AiRuntimeMode.entries.firstOrNull { it.name == value } }
        val endpoint = preferences.getString(KEY_ENDPOINT, null)
            ?.trim()
            .orEmpty()
            .let { storedEndpoint ->
                when {
                    storedEndpoint.isEmpty() ->
                        DEFAULT_GATEWAY_ENDPOINT
                    // Endpoints of the retired gateway are migrated to the current default.
                    storedEndpoint in LEGACY_GATEWAY_ENDPOINTS -> {
                        // commit writes synchronously and returns false on failure; in that case
                        // load reports the error and returns null, so callers get no settings
                        // until the migration persists.
                        val migrated = preferences.edit().putString(KEY_ENDPOINT, DEFAULT_GATEWAY_ENDPOINT).commit()
                        if (!migrated) {
                            reportError(RuntimeException("Could not persist AI settings"))
                            return null
                        }
                        DEFAULT_GATEWAY_ENDPOINT
                    }
                    else -> try {
                        storedEndpoint.trim().also { it.requireProductionGatewayHttpsEndpoint() }
                    } catch (error: Throwable) {
                        // An invalid stored endpoint is dropped and the default is used instead.
                        runCatching {
                            // A failed removal is swallowed by runCatching, so the default is
                            // still returned and the stored value is checked again on the next
                            // load.
                            check(preferences.edit().remove(KEY_ENDPOINT).commit()) { "Could not remove AI setting" }
                        }
                        DEFAULT_GATEWAY_ENDPOINT
                    }
                }
            }
        val model = preferences.getString(KEY_MODEL, null).orEmpty().ifBlank { DEFAULT_DEEPSEEK_MODEL }
        return AiRuntimeSettings(endpoint, model)
    }

    companion object {
        private const val KEY_MODE = "transport_mode"
        private const val KEY_ENDPOINT = "endpoint"
        private const val KEY_MODEL = "model"
        private const val DEFAULT_GATEWAY_ENDPOINT = "https://api.keyboard-service.example"
        private const val DEFAULT_DEEPSEEK_MODEL = "deepseek-chat"

        @JvmField
        val LEGACY_GATEWAY_ENDPOINTS: Set<String> =
            setOf(
                "https://legacy-gateway.example",
                "https://legacy-gateway.example/",
            )
    }
}

/**
 * A gateway endpoint must be an absolute https URL with a host and no user info. A debug build
 * also accepts plain http to this machine (127.0.0.1, localhost, ::1), for a local stand-in.
 */
internal fun String.requireProductionGatewayHttpsEndpoint() {
    val uri = URI(this)
    val host = uri.host
    require(!host.isNullOrEmpty() && uri.rawUserInfo == null) { "Gateway endpoint must name a host" }
    val loopback = host == "127.0.0.1" || host == "localhost" || host == "[::1]" || host == "::1"
    require(uri.scheme == "https" || (uri.scheme == "http" && loopback && BuildConfig.DEBUG)) {
        "Gateway endpoint must use https"
    }
}

internal fun reportError(error: Throwable) {
    Log.w("AiSettingsRepository", error.message, error)
}
