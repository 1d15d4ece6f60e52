/*
 * Hands out one process-wide AuthRepository, built lazily from AI settings, auth preferences, a
 * credential cipher, a keystore-backed device identity and a data cleaner. Both entry points share
 * the volatile instance behind a double-checked lock, so concurrent callers get the same
 * repository. Either path may launch restoreForIme on the IO scope, but only while the user is
 * unlocked.
 */
package app.quamemex.keyboard.product.auth

import android.content.Context
import android.os.UserManager

import app.quamemex.keyboard.product.ai.android
import app.quamemex.keyboard.product.ai.SharedPreferencesAiTelemetryStorage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal object AuthRepositories {
    @Volatile
    private var processInstance: AuthRepository? = null
    /**
     * SupervisorJob keeps one failed restore from cancelling the scope, so later launches still
     * run.
     */
    private val restoreScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun from(context: Context): AuthRepository {
        val appContext = context.applicationContext
        // Read before taking the lock; a missing UserManager counts as locked.
        val userUnlocked = appContext.getSystemService(UserManager::class.java)?.isUserUnlocked == true
        return processInstance ?: synchronized(this) {
            processInstance ?: create(appContext).also {
                processInstance = it
                if (userUnlocked) {
                    // Only the call that created the instance launches a restore, so repeated
                    // calls to from do not restart it.
                    restoreScope.launch { it.restoreForIme() }
                }
            }
        }
    }

    fun scheduleRestore(context: Context) {
        val appContext = context.applicationContext
        if (appContext.getSystemService(UserManager::class.java)?.isUserUnlocked != true) return
        restoreScope.launch {
            // Creates the repository here if from has not run yet; unlike from, the restore below
            // runs on every scheduled call.
            val repository = processInstance ?: synchronized(this@AuthRepositories) {
                processInstance ?: create(appContext).also { processInstance = it }
            }
            repository.restoreForIme()
        }
    }

    private fun create(context: Context): AuthRepository {
        // The !! throws NullPointerException when no settings load, so create fails before
        // processInstance is set and a later call tries again.
        val settings = android(context).load()!!
        val client = JsonHttpAuthClient(settings.endpoint)
        val prefsContext = context.applicationContext
        LegacyBrandMigrationV1.migrate(prefsContext)
        val storage = SharedPreferencesAiTelemetryStorage(
            prefsContext.getSharedPreferences("mojikey_auth", Context.MODE_PRIVATE)
        )
        val credentialCipher = AuthCredentialCipher("mojikey.auth.credentials.v1", LegacyBrandMigrationV1.AUTH_CONTEXT)
        val credentialStore = AuthCredentialStore(storage, credentialCipher)
        val identityContext = context.applicationContext
        LegacyBrandMigrationV1.migrate(identityContext)
        val identity = AndroidKeystoreDeviceIdentity(identityContext)
        return AuthRepository(
            client,
            credentialStore,
            identity,
            PrivateDataCleaner(context),
        )
    }
}
