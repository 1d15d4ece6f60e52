/*
 * Tests which page FlorisAppActivity opens from the keyboard's setup state, the launch extras and
 * the account session, finding each page by its visible text through the Compose rule. Setup state
 * comes from two sources: the internal preference flags, set directly, and the secure input-method
 * settings, written through putSecure so that an activity already running reacts as it would to a
 * system change. Account tests start a local gateway with startGateway and register through the
 * app's auth repository. In a finally block they stop the server and call forgetAuthRepository, so
 * nothing set up by one test is left running after it.
 */
package dev.garroren.fennetec.app

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.quamemex.keyboard.product.auth.AuthException
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.forgetAuthRepository
import app.quamemex.keyboard.product.auth.register
import app.quamemex.keyboard.product.auth.startGateway
import app.quamemex.keyboard.product.data.CustomPersonaRepository
import app.quamemex.keyboard.product.data.SharedPreferencesCustomPersonaStorage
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlorisAppActivityTest {
    /**
     * The empty rule owns no activity of its own, so each test starts one with launch() and the
     * rule finds whatever that activity composes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /** The device's key store, which the account code uses on resume, is not in Robolectric. */
    @Before
    fun installKeyStore() = AndroidKeyStoreStandIn.install()

    /**
     * This is a getter, so the application context is looked up again on every access instead of
     * being held in a field.
     */
    private val app get() = ApplicationProvider.getApplicationContext<FlorisApplication>()
    /**
     * This is the same preference model the activity reads, so a flag set here before launch
     * decides which page appears first.
     */
    private val prefs get() = FlorisPreferenceStore.model
    /**
     * The component name in the form the secure settings use; listing it as both enabled and
     * default is what makes the activity treat the keyboard as set up.
     */
    private val ime = "app.mojikey.keyboard/dev.garroren.fennetec.FlorisImeService"

    /** Changes a secure setting as the system does, telling its observers. */
    private fun putSecure(name: String, value: String) {
        Settings.Secure.putString(app.contentResolver, name, value)
        // The explicit notification on the setting's own URI lets an activity that is already
        // showing pick up the change during the test.
        app.contentResolver.notifyChange(Settings.Secure.getUriFor(name), null)
    }

    /**
     * The default intent carries no extras; routing tests pass their own intent with an extra
     * added.
     */
    private fun launch(intent: Intent = Intent(app, FlorisAppActivity::class.java)) =
        ActivityScenario.launch<FlorisAppActivity>(intent)

    @Test
    fun startsOnSetupWhileTheKeyboardIsNotSetUp() {
        // No preference or secure setting is written here, so the activity starts from the setup
        // state.
        launch()
        compose.onNodeWithText("Enable the keyboard").assertIsDisplayed()
        compose.onNodeWithText("Open keyboard settings").assertIsDisplayed()
    }

    @Test
    fun startsOnTheKeyboardTrialOnceSetUpUntilTheReplyTourIsDone() {
        // Only isImeSetUp is set and hasCompletedReplyTour is left alone, so the launch lands on
        // the trial page with its sample message.
        prefs.internal.isImeSetUp.set(true)
        launch()
        compose.onNodeWithText("Are you free this weekend?").assertExists()
    }

    @Test
    fun setupEnablesAndSelectsTheKeyboardThenOpensSettings() {
        val scenario = launch()
        compose.onNodeWithText("Open keyboard settings").performClick()
        // The click starts an activity rather than changing a page, so the shadow's next started
        // activity shows where it went.
        scenario.onActivity {
            assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(it).nextStartedActivity.action)
        }

        // As the system lists it: other input methods beside it, and its subtype ids.
        putSecure(Settings.Secure.ENABLED_INPUT_METHODS, "com.example/.OtherIme:$ime;1947:com.example/.Voice")
        // The keyboard is enabled but not yet the default, so setup moves to its switch step and
        // the setup flag is still false.
        compose.onNodeWithText("Switch keyboard").assertIsDisplayed()
        assertFalse(prefs.internal.isImeSetUp.get())

        putSecure(Settings.Secure.DEFAULT_INPUT_METHOD, ime)
        // The activity updates the flag and its page after the observer fires, so the test waits
        // for idle before reading them.
        compose.waitForIdle()
        assertTrue(prefs.internal.isImeSetUp.get())
        compose.onNodeWithText("Typing").assertIsDisplayed()
    }

    @Test
    fun aSettingsPageChangesItsPreference() {
        // With the keyboard both enabled and default, launch skips setup and opens the settings
        // home, where the "Typing" row sits.
        putSecure(Settings.Secure.ENABLED_INPUT_METHODS, ime)
        putSecure(Settings.Secure.DEFAULT_INPUT_METHOD, ime)
        launch()
        compose.onNodeWithText("Typing").performClick()
        // Suggestions are on before the click, so one click is enough to show that the toggle
        // flips the preference.
        assertTrue(prefs.suggestion.enabled.get())
        // The row is found by its preference key; performScrollTo brings it into view before the
        // click.
        compose.onNodeWithText("suggestion.enabled").performScrollTo().performClick()
        assertFalse(prefs.suggestion.enabled.get())
        // Checks that the change is stored in the model's shared preferences file under the same
        // key, as the string "false".
        assertEquals(
            "false",
            app.getSharedPreferences(prefs.name, 0).getString("suggestion.enabled", null),
        )
    }

    @Test
    fun signedInSettingsDeleteTheAccountAfterBothConfirmations() {
        val server = startGateway(app)
        try {
            val repository = AuthRepositories.from(app)
            // register returns the new user, and the user's id is needed to build the personas
            // key.
            val user = register(repository, "gus@example.com", "a fine password").user
            // A custom persona of this account, kept on the device.
            val personas = app.getSharedPreferences("mojikey_custom_personas_v1", 0)
            // The key is derived from the owner id in the same way the app derives it, so the test
            // can later see whether the app removed it.
            val personasKey = SharedPreferencesCustomPersonaStorage.key(CustomPersonaRepository.requireOwner(user.id))
            // Only whether the key is present is checked later, so any stored value will do;
            // commit writes it before the activity starts.
            personas.edit().putString(personasKey, "").commit()
            val deleteButton = openAccountDeleteAndConfirm()
            // Local persona data disappears only after the delete completes, so waiting for it
            // marks the end of the whole operation.
            compose.waitUntil(30_000) { !personas.contains(personasKey) }
            compose.onAllNodes(deleteButton).onFirst().assertIsNotEnabled()
            assertNull(repository.session.value)
            // Back on the settings home, which offers no delete row without a session.
            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("Typing").assertExists()
            // A count of zero shows the delete row is gone, not just that it is off screen.
            compose.onAllNodes(deleteButton).assertCountEquals(0)
            // Logging in again with the same credentials shows the account was removed on the
            // server as well as on the device.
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
    fun aFailedAccountDeleteSaysSoOnThePage() {
        val server = startGateway(app)
        // Registering before the server stops leaves a session on the device, so the delete page
        // is reachable but its request cannot succeed.
        register(AuthRepositories.from(app), "hal@example.com", "a fine password")
        // The gateway is gone by the time the request is sent.
        server.stop()
        try {
            openAccountDeleteAndConfirm()
            // The match uses a substring, so the page may add more wording around this message.
            compose.waitUntil(30_000) {
                compose.onAllNodes(hasText("The account could not be deleted", substring = true))
                    .fetchSemanticsNodes().isNotEmpty()
            }
        } finally {
            forgetAuthRepository()
        }
    }

    /** Opens the delete page from the settings home and passes both confirmations; returns the delete buttons. */
    private fun openAccountDeleteAndConfirm(): SemanticsMatcher {
        // Both settings are written so launch opens the settings home, where the delete row is.
        putSecure(Settings.Secure.ENABLED_INPUT_METHODS, ime)
        putSecure(Settings.Secure.DEFAULT_INPUT_METHOD, ime)
        launch()
        // Requiring a click action keeps plain text with the same words, such as a heading, from
        // matching.
        val deleteButton = hasText("Delete account") and hasClickAction()
        compose.onNode(deleteButton).performScrollTo().performClick()
        // The first confirmation is the button on the delete page itself.
        compose.onNode(deleteButton).performClick()
        // Once more than one matching button is on screen, the last one is taken as the next
        // confirmation step.
        compose.onAllNodes(deleteButton).onLast().performClick()
        // The last step stays disabled until the confirmation word is typed.
        compose.onAllNodes(deleteButton).onLast().assertIsNotEnabled()
        // The spaces around the word show the check ignores surrounding whitespace, because the
        // delete tests only pass if the next click goes through.
        compose.onNode(hasSetTextAction()).performTextInput(" delete ")
        compose.onAllNodes(deleteButton).onLast().performClick()
        // Callers get the matcher back so they can check the buttons' state after the request
        // ends.
        return deleteButton
    }

    @Test
    fun aDestinationExtraOpensItsShellPage() {
        // Both setup and the reply tour are marked done, so the extra alone decides the page.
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
        // No account is registered in this test, so there is no session when the extra asks for
        // sign-in.
        launch(Intent(app, FlorisAppActivity::class.java).putExtra("app.mojikey.keyboard.extra.OPEN_SIGN_IN", true))
        compose.onNodeWithText("Sign in to use the AI keyboard on this device.").assertExists()
    }

    @Test
    fun theScreenshotExtraOfALaterIntentOpensScreenshotAnalysis() {
        prefs.internal.isImeSetUp.set(true)
        // The first intent has no extra, so the activity opens on the trial page before the new
        // intent arrives.
        val scenario = launch()
        compose.onNodeWithText("Are you free this weekend?").assertExists()
        scenario.onActivity {
            // The extra is delivered through onNewIntent to the activity that is already running,
            // not at launch.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(
                it,
                Intent(app, FlorisAppActivity::class.java)
                    .putExtra("app.quamemex.keyboard.extra.OPEN_SCREENSHOT_ANALYSIS", true),
            )
        }
        // Screenshot analysis is not offered in this version: its page hands over to the home page.
        compose.onNodeWithText("Try it now").assertExists()
    }

    @Test
    fun aDestinationExtraBeforeSetupStaysOnSetup() {
        val scenario = launch(
            Intent(app, FlorisAppActivity::class.java)
                .putExtra("app.mojikey.keyboard.extra.APP_DESTINATION", MojikeyAppDestination.MY_PERSONAS.id),
        )
        compose.onNodeWithText("Enable the keyboard").assertIsDisplayed()
        // A null intentToBeHandled shows the destination extra was dropped, not kept for after
        // setup.
        scenario.onActivity { assertNull(it.intentToBeHandled) }
    }
}
