package dev.garroren.fennetec.app

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.quamemex.keyboard.product.auth.AuthException
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.forgetAuthRepository
import app.quamemex.keyboard.product.auth.register
import app.quamemex.keyboard.product.auth.useGateway
import dev.garroren.fennetec.FlorisApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.GatewayStandIn
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlorisAppActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The device's key store, which the account code uses on resume, is not in Robolectric. */
    @Before
    fun installKeyStore() = AndroidKeyStoreStandIn.install()

    private val app get() = ApplicationProvider.getApplicationContext<FlorisApplication>()
    private val prefs get() = FlorisPreferenceStore.model
    private val ime = "app.mojikey.keyboard/dev.garroren.fennetec.FlorisImeService"

    /** Changes a secure setting as the system does, telling its observers. */
    private fun putSecure(name: String, value: String) {
        Settings.Secure.putString(app.contentResolver, name, value)
        app.contentResolver.notifyChange(Settings.Secure.getUriFor(name), null)
    }

    private fun launch(intent: Intent = Intent(app, FlorisAppActivity::class.java)) =
        ActivityScenario.launch<FlorisAppActivity>(intent)

    @Test
    fun startsOnSetupWhileTheKeyboardIsNotSetUp() {
        launch()
        compose.onNodeWithText("Enable the keyboard").assertIsDisplayed()
        compose.onNodeWithText("Open keyboard settings").assertIsDisplayed()
    }

    @Test
    fun startsOnTheKeyboardTrialOnceSetUpUntilTheReplyTourIsDone() {
        prefs.internal.isImeSetUp.set(true)
        launch()
        compose.onNodeWithText("Are you free this weekend?").assertExists()
    }

    @Test
    fun setupEnablesAndSelectsTheKeyboardThenOpensSettings() {
        val scenario = launch()
        compose.onNodeWithText("Open keyboard settings").performClick()
        scenario.onActivity {
            assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(it).nextStartedActivity.action)
        }

        // As the system lists it: other input methods beside it, and its subtype ids.
        putSecure(Settings.Secure.ENABLED_INPUT_METHODS, "com.example/.OtherIme:$ime;1947:com.example/.Voice")
        compose.onNodeWithText("Switch keyboard").assertIsDisplayed()
        assertFalse(prefs.internal.isImeSetUp.get())

        putSecure(Settings.Secure.DEFAULT_INPUT_METHOD, ime)
        compose.waitForIdle()
        assertTrue(prefs.internal.isImeSetUp.get())
        compose.onNodeWithText("Typing").assertIsDisplayed()
    }

    @Test
    fun aSettingsPageChangesItsPreference() {
        putSecure(Settings.Secure.ENABLED_INPUT_METHODS, ime)
        putSecure(Settings.Secure.DEFAULT_INPUT_METHOD, ime)
        launch()
        compose.onNodeWithText("Typing").performClick()
        assertTrue(prefs.suggestion.enabled.get())
        compose.onNodeWithText("suggestion.enabled").performScrollTo().performClick()
        assertFalse(prefs.suggestion.enabled.get())
        assertEquals(
            "false",
            app.getSharedPreferences(prefs.name, 0).getString("suggestion.enabled", null),
        )
    }

    @Test
    fun signedInSettingsDeleteTheAccountAfterBothConfirmations() {
        val server = GatewayStandIn.start(0)
        try {
            useGateway(app, server.baseUrl())
            val repository = AuthRepositories.from(app)
            register(repository, "gus@example.com", "a fine password")
            putSecure(Settings.Secure.ENABLED_INPUT_METHODS, ime)
            putSecure(Settings.Secure.DEFAULT_INPUT_METHOD, ime)
            launch()
            val deleteButton = hasText("Delete account") and hasClickAction()
            compose.onNode(deleteButton).performScrollTo().performClick()
            compose.onNode(deleteButton).performClick()
            compose.onAllNodes(deleteButton).onLast().performClick()
            // The last step stays disabled until the confirmation word is typed.
            compose.onAllNodes(deleteButton).onLast().assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextInput(" delete ")
            compose.onAllNodes(deleteButton).onLast().performClick()
            compose.waitUntil(30_000) { repository.session.value == null }
            // Back on the settings home, which offers no delete row without a session.
            compose.onNodeWithText("Typing").assertExists()
            compose.onAllNodes(deleteButton).assertCountEquals(0)
            val gone = assertThrows(AuthException::class.java) {
                runBlocking { repository.login("gus@example.com", "a fine password") }
            }
            assertEquals("invalid_credentials", gone.code)
        } finally {
            server.stop()
            forgetAuthRepository()
        }
    }

    @Test
    fun aDestinationExtraOpensItsShellPage() {
        prefs.internal.isImeSetUp.set(true)
        prefs.internal.hasCompletedReplyTour.set(true)
        launch(
            Intent(app, FlorisAppActivity::class.java)
                .putExtra("app.mojikey.keyboard.extra.APP_DESTINATION", MojikeyAppDestination.MY_PERSONAS.id),
        )
        compose.onNodeWithText("Choose, order and switch on the personalities and tones your keyboard shows.").assertExists()
    }

    @Test
    fun theSignInExtraOpensSignInWithoutASession() {
        prefs.internal.isImeSetUp.set(true)
        prefs.internal.hasCompletedReplyTour.set(true)
        launch(Intent(app, FlorisAppActivity::class.java).putExtra("app.mojikey.keyboard.extra.OPEN_SIGN_IN", true))
        compose.onNodeWithText("Sign in to use the AI keyboard on this device.").assertExists()
    }

    @Test
    fun aDestinationExtraBeforeSetupStaysOnSetup() {
        val scenario = launch(
            Intent(app, FlorisAppActivity::class.java)
                .putExtra("app.mojikey.keyboard.extra.APP_DESTINATION", MojikeyAppDestination.MY_PERSONAS.id),
        )
        compose.onNodeWithText("Enable the keyboard").assertIsDisplayed()
        scenario.onActivity { assertNull(it.intentToBeHandled) }
    }
}
