package app.quamemex.keyboard.product.auth

import android.content.Context
import kotlinx.coroutines.runBlocking
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.GatewayStandIn

/** Starts the gateway stand-in on a free port, with the device key store it needs, and points the app at it. */
internal fun startGateway(context: Context): GatewayStandIn {
    AndroidKeyStoreStandIn.install()
    return GatewayStandIn.start(0).also { useGateway(context, it.baseUrl()) }
}

/** Points the app's gateway setting at [baseUrl] and forgets the process's account repository, as on a new start. */
internal fun useGateway(context: Context, baseUrl: String) {
    context.getSharedPreferences("mojikey_ai_runtime", Context.MODE_PRIVATE).edit()
        .putString("endpoint", baseUrl).commit()
    forgetAuthRepository()
}

/** A new process: the next AuthRepositories.from builds the repository again from storage. */
internal fun forgetAuthRepository() {
    AuthRepositories::class.java.getDeclaredField("processInstance").apply { isAccessible = true }
        .set(AuthRepositories, null)
}

/** Registers [email] with the code the gateway hands back (as from the e-mail); the session is device-activated. */
internal fun register(repository: AuthRepository, email: String, password: String = "correct horse"): AuthSession =
    runBlocking {
        val started = repository.client.startRegistration(email, password, "en")
        repository.completeRegistration(email, checkNotNull(started.devCode), password)
    }
