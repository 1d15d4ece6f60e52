/*
 * Moves data from the old-brand preference files into the new-brand ones, but only once
 * credential-protected storage is unlocked. A marker file records progress. Plain preference files
 * are merged first, keeping values already in the current files, and a flag stops them from being
 * merged again. The auth session token is then decrypted with the legacy cipher context and
 * re-encrypted with the current one. That result is checked by decrypting it again, then stored
 * along with the device id before the state "VERIFIED" is committed. Any mismatch or failed commit
 * throws and leaves the marker unset, so the next call retries.
 */
package app.quamemex.keyboard.product.auth

import android.content.Context
import android.os.UserManager
import kotlin.text.Charsets

object LegacyBrandMigrationV1 {
    fun migrate(context: Context) {
        val context = context.applicationContext
        // Preference files cannot be read before the user unlocks, so the method returns quietly
        // and waits for a later call.
        if (!context.credentialProtectedStorageAvailable()) {
            return
        }
        val marker = context.getSharedPreferences("mojikey_brand_migration_v1", Context.MODE_PRIVATE)
        if (!marker.getBoolean("plain_preferences_verified", false)) {
            migratePlainPreferences(context, "quamemex_ai_runtime", "mojikey_ai_runtime")
            migratePlainPreferences(context, "quamemex_product_context", "mojikey_product_context")
            migratePlainPreferences(context, "quamemex_debug_locale", "mojikey_debug_locale")
            // commit is used so the flag is written synchronously; check throws if the write
            // fails, and the plain merge then runs again next time.
            check(marker.edit().putBoolean("plain_preferences_verified", true).commit())
        }
        if (marker.getString("state", null) == "VERIFIED") {
            return
        }
        val legacyPreferences = context.getSharedPreferences("quamemex_auth", Context.MODE_PRIVATE)
        val currentPreferences = context.getSharedPreferences("mojikey_auth", Context.MODE_PRIVATE)
        val legacyToken = legacyPreferences.getString("session_token", null)
        val currentToken = currentPreferences.getString("session_token", null)
        val legacyDeviceId = legacyPreferences.getString("device_id", null)
        val currentDeviceId = currentPreferences.getString("device_id", null)
        // The legacy token is decrypted only when the current store has no token, so an existing
        // current token always wins.
        val decryptedLegacyToken = if (currentToken == null && legacyToken != null) {
            AuthCredentialCipher("quamemex.auth.credentials.v1", LEGACY_AUTH_CONTEXT).decrypt(legacyToken)
                .toString(Charsets.UTF_8)
        } else {
            null
        }
        val resolvedToken = currentToken ?: decryptedLegacyToken?.let {
            AuthCredentialCipher("mojikey.auth.credentials.v1", AUTH_CONTEXT).encrypt(
                it.toByteArray(Charsets.UTF_8)
            )
        }
        // The token is decrypted again with the current context and compared with the legacy
        // plaintext. On a mismatch, the method throws before anything is written.
        if (decryptedLegacyToken != null && (
                resolvedToken == null ||
                    AuthCredentialCipher("mojikey.auth.credentials.v1", AUTH_CONTEXT).decrypt(
                        resolvedToken
                    ).toString(Charsets.UTF_8) != decryptedLegacyToken
                )
        ) {
            error("brand migration verification failed")
        }
        // The current device id is preferred; for example, current null with legacy "abc" gives
        // "abc".
        val resolvedDeviceId = currentDeviceId ?: legacyDeviceId
        // Only non-null values are written. The legacy file is left untouched.
        check(
            currentPreferences.edit()
                .apply {
                    if (resolvedToken != null) {
                        putString("session_token", resolvedToken)
                    }
                    if (resolvedDeviceId != null) {
                        putString("device_id", resolvedDeviceId)
                    }
                }
                .commit()
        )
        check(marker.edit().putString("state", "VERIFIED").commit())
    }

    /**
     * Public wrapper over the member extension, so callers can use it without being in the
     * object's scope.
     */
    fun credentialProtectedStorageAvailable(context: Context): Boolean =
        context.credentialProtectedStorageAvailable()

    /**
     * A missing UserManager counts as locked.
     */
    internal fun Context.credentialProtectedStorageAvailable(): Boolean =
        getSystemService(UserManager::class.java)?.isUserUnlocked == true

    private fun migratePlainPreferences(
        context: Context,
        legacyName: String,
        currentName: String,
    ) {
        val legacy = context.getSharedPreferences(legacyName, Context.MODE_PRIVATE)
        // An empty legacy file means there is nothing to merge and no commit happens.
        if (legacy.all.isEmpty()) return
        val current = context.getSharedPreferences(currentName, Context.MODE_PRIVATE)
        val edit = current.edit()
        // Values already present in the current store win over legacy ones.
        val mergedEntries = buildMap<String, Any?> {
            putAll(legacy.all)
            putAll(current.all)
        }
        // Only keys missing from the current file are written. For example, legacy {a=1, b=2} and
        // current {b=3} write only a=1, and the merged map is {a=1, b=3}.
        mergedEntries.forEach { (key, value) ->
            if (!current.all.containsKey(key)) {
                when (value) {
                    null -> edit.remove(key)
                    is String -> edit.putString(key, value)
                    is Boolean -> edit.putBoolean(key, value)
                    is Int -> edit.putInt(key, value)
                    is Long -> edit.putLong(key, value)
                    is Float -> edit.putFloat(key, value)
                    is Set<*> -> edit.putStringSet(
                        key,
                        value.map { it as? String ?: error("unsupported preference set") }.toSet(),
                    )
                    else -> error("unsupported preference value")
                }
            }
        }
        check(edit.commit())
        // Every merged key is read back from the current file and must equal the merged value;
        // otherwise the method throws.
        mergedEntries.forEach { (key, value) ->
            check(current.all[key] == value) { "plain brand migration verification failed" }
        }
    }

    private val LEGACY_AUTH_CONTEXT = "quamemex-auth-credentials:v1".toByteArray(Charsets.UTF_8)
    internal val AUTH_CONTEXT = "mojikey-auth-credentials:v1".toByteArray(Charsets.UTF_8)
}
