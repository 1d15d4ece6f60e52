/*
 * Runs the account lifecycle through AuthRepositories against GatewayStandIn: register with the
 * code the gateway returns, log in, restore from storage, refresh, reset a password, sign out and
 * delete. Each test starts the server and points the endpoint at it. forgetAuthRepository drops
 * the process-wide repository, so the next AuthRepositories.from rebuilds it from
 * SharedPreferences and the device key, as after a restart. Refusals arrive as AuthException
 * carrying the gateway's error code, and session state is read from repository.session and
 * GatewaySessionHolder.
 */
package app.quamemex.keyboard.product.auth

import android.content.Context
import kotlinx.coroutines.runBlocking
import java.security.KeyStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.GatewayStandIn

/**
 * Accounts (register, log in, refresh, password reset, sign-out, delete) through AuthRepositories
 * as the app builds it, against the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    private lateinit var server: GatewayStandIn
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // startGateway also installs the key store that holds the device key and points the
        // endpoint at this server.
        server = startGateway(context)
    }

    @After
    fun tearDown() {
        server.stop()
        // Drops the cached repository so the next test does not start from this test's session.
        forgetAuthRepository()
    }

    /**
     * The raw stored session value, read straight from preferences to check what is kept on disk.
     */
    private fun storedToken(): String? =
        context.getSharedPreferences("mojikey_auth", Context.MODE_PRIVATE).getString("session_token", null)

    @Test
    fun registerWithEmailCodeThenLogInActivatesTheDeviceAndRestoresTheEncryptedSession() {
        val repository = AuthRepositories.from(context)
        val registered = register(repository, "ada@example.com", "correct horse")
        assertEquals("ada@example.com", registered.user.email)
        assertEquals(registered, repository.session.value)
        // Registration also fills the process-wide GatewaySessionHolder with an authorizer and the
        // current token.
        assertNotNull(GatewaySessionHolder.authorizer)
        assertEquals(registered.token, GatewaySessionHolder.current)

        // Access tokens now live five minutes, inside the client's ten-minute refresh margin.
        server.setAccessLifetimeMillis(5 * 60_000L)
        val loggedIn = runBlocking { repository.login("ada@example.com", "correct horse") }
        assertEquals(registered.user, loggedIn.user)
        assertNotEquals(registered.token, loggedIn.token)
        val stored = checkNotNull(storedToken())
        // Neither the token nor the e-mail appears in readable form in the stored value.
        assertFalse(stored.contains(loggedIn.token) || stored.contains("ada@example.com"))

        forgetAuthRepository()
        val restored = AuthRepositories.from(context)
        // A repository rebuilt from storage holds a session equal to the one from login.
        assertEquals(loggedIn, restored.session.value)

        // Near expiry, restoring refreshes: signed with the restored device key, it rotates the tokens.
        val refreshed = checkNotNull(runBlocking { restored.restoreSession() })
        assertEquals(loggedIn.user, refreshed.user)
        assertNotEquals(loggedIn.token, refreshed.token)
        assertEquals(refreshed.token, GatewaySessionHolder.current)
    }

    @Test
    fun aRefreshSignedByAnotherKeyIsRefusedAndEndsTheSession() {
        val repository = AuthRepositories.from(context)
        register(repository, "fi@example.com", "a fine password")
        // The device key is replaced: its signatures no longer match the key the gateway holds.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry(repository.identity.alias)
        // Forces the next restore to refresh whatever the token's expiry.
        repository.authorizer.refreshAccessRequested = true
        assertNull(runBlocking { repository.restoreSession() })
        assertNull(repository.session.value)
        forgetAuthRepository()
        // The session is cleared in storage too, so a rebuilt repository has none.
        assertNull(AuthRepositories.from(context).session.value)
    }

    @Test
    fun aWrongPasswordIsRefusedWithItsCode() {
        val repository = AuthRepositories.from(context)
        register(repository, "bo@example.com", "long enough")
        // The gateway answers 401; its error code must still reach the screen.
        val wrongPassword = assertThrows(AuthException::class.java) {
            runBlocking { repository.login("bo@example.com", "not the one") }
        }
        assertEquals("invalid_credentials", wrongPassword.code)
        assertNull(repository.session.value)
    }

    @Test
    fun passwordResetWithEmailCodeSignsInWithTheNewPassword() {
        val repository = AuthRepositories.from(context)
        val registered = register(repository, "cy@example.com", "first password")
        // devCode is the verification code the gateway hands back directly, in place of the
        // e-mail.
        val code = runBlocking { repository.client.startPasswordReset("cy@example.com", "en") }.devCode
        // A wrong code is refused and leaves the signed-in session as it was.
        val wrongCode = assertThrows(AuthException::class.java) {
            runBlocking { repository.passwordResetVerify("cy@example.com", "not the code", "second password") }
        }
        assertEquals("verification_invalid", wrongCode.code)
        // A refused verify leaves the existing session unchanged.
        assertEquals(registered, repository.session.value)
        val session = runBlocking { repository.passwordResetVerify("cy@example.com", checkNotNull(code), "second password") }
        assertEquals("cy@example.com", session.user.email)
        assertEquals(session, repository.session.value)
        val old = assertThrows(AuthException::class.java) {
            runBlocking { repository.login("cy@example.com", "first password") }
        }
        // After the reset, the old password gets invalid_credentials.
        assertEquals("invalid_credentials", old.code)
    }

    @Test
    fun signOutClearsTheSession() {
        val repository = AuthRepositories.from(context)
        register(repository, "di@example.com", "a fine password")
        runBlocking { repository.signOut() }
        assertNull(repository.session.value)
        // Sign-out also clears the holder's authorizer and token.
        assertNull(GatewaySessionHolder.authorizer)
        assertNull(GatewaySessionHolder.current)
        forgetAuthRepository()
        // Nothing is left in storage for a rebuilt repository to restore.
        assertNull(runBlocking { AuthRepositories.from(context).restoreSession() })
    }

    @Test
    fun deleteAccountSendsASignedRequestAndTheAccountIsGone() {
        val repository = AuthRepositories.from(context)
        register(repository, "ed@example.com", "a fine password")
        runBlocking { repository.deleteAccount() }
        assertNull(repository.session.value)
        val gone = assertThrows(AuthException::class.java) {
            runBlocking { repository.login("ed@example.com", "a fine password") }
        }
        // A deleted account gets the same invalid_credentials code as a wrong password.
        assertEquals("invalid_credentials", gone.code)
    }
}
