/*
 * Renders SignInScreen on its own over AuthRepositories.from, with a gateway that setUp starts and
 * tearDown stops for each test. Labels and buttons are found through the app's string resources
 * via text() and field(), so the tests follow the resource texts. Steps that wait on the gateway
 * are polled with waitForText for up to 30 seconds. Registration runs through the e-mail code
 * step, rejecting a wrong code before accepting a fresh one; the reset test checks that back keeps
 * the screen in the password reset.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.register
import app.quamemex.keyboard.product.auth.startGateway
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.GatewayStandIn

/**
 * The sign-in screen: register with the e-mail code (a wrong code shows its message first), and
 * going back from the password-reset code step stays in the reset.
 */
@RunWith(RobolectricTestRunner::class)
class SignInScreenTest {
    @get:Rule
    val compose = createComposeRule()
    /**
     * Set per test in setUp and stopped in tearDown.
     */
    private lateinit var server: GatewayStandIn

    @Before
    fun setUp() {
        server = startGateway(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Resolves a string resource, so the lookups follow the current locale's texts.
     */
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * A field is found by the text of its label.
     */
    private fun field(label: Int) = compose.onNodeWithText(text(label))

    /**
     * Polls for up to 30 seconds for any node with the given text, since gateway answers arrive
     * later.
     */
    private fun waitForText(value: String) =
        compose.waitUntil(30_000) { compose.onAllNodes(hasText(value)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun registerWithTheEmailCodeSignsInAndClosesTheScreen() {
        val repository = AuthRepositories.from(RuntimeEnvironment.getApplication())
        var closed = false
        compose.setContent { SignInScreen(onBack = { closed = true }, repository = repository) }

        // Switches the screen from sign-in to registration; each button is scrolled into view
        // before the click.
        compose.onNodeWithText(text(R.string.quamemex_auth_need_account)).performScrollTo().performClick()
        field(R.string.quamemex_auth_email_label).performTextInput("fay@example.com")
        field(R.string.quamemex_auth_password_label).performTextInput("a long password")
        field(R.string.quamemex_auth_confirm_password_label).performTextInput("a long password")
        compose.onNodeWithText(text(R.string.quamemex_auth_register_button)).performScrollTo().performClick()
        // The code-sent message means the registration request was accepted.
        waitForText(text(R.string.quamemex_auth_code_sent))

        // A code the gateway rejects, as the error that follows shows.
        field(R.string.quamemex_auth_code_label).performTextInput("000000")
        compose.onNodeWithText(text(R.string.quamemex_auth_verify_button)).performScrollTo().performClick()
        waitForText(text(R.string.quamemex_auth_error_code))
        // A wrong code neither closes the screen nor creates a session.
        assertTrue(!closed && repository.session.value == null)

        // A new code (as from the e-mail) replaces the one the screen asked for.
        val code = runBlocking { repository.client.startRegistration("fay@example.com", "a long password", "en") }.devCode!!
        // Replaces the rejected code in the same field with the one just issued.
        field(R.string.quamemex_auth_code_label).performTextReplacement(code)
        compose.onNodeWithText(text(R.string.quamemex_auth_verify_button)).performScrollTo().performClick()
        // onBack runs once verification succeeds.
        compose.waitUntil(30_000) { closed }
        assertEquals("fay@example.com", repository.session.value?.user?.email)
    }

    @Test
    fun backFromTheResetCodeStepStaysInThePasswordReset() {
        val repository = AuthRepositories.from(RuntimeEnvironment.getApplication())
        // The account is registered and then signed out, so it exists but no session is open.
        register(repository, "gil@example.com")
        runBlocking { repository.signOut() }
        compose.setContent { SignInScreen(onBack = {}, repository = repository) }

        // Index 0 takes the first matching link.
        compose.onAllNodesWithText(text(R.string.quamemex_auth_forgot_password))[0].performScrollTo().performClick()
        field(R.string.quamemex_auth_email_label).performTextInput("gil@example.com")
        compose.onNodeWithText(text(R.string.quamemex_auth_send_reset)).performScrollTo().performClick()
        waitForText(text(R.string.quamemex_auth_code_sent))
        // Back from the code step.
        compose.onNodeWithText(text(R.string.quamemex_auth_back)).performScrollTo().performClick()

        // The send-reset button is still shown, so back returned to the reset's first step instead
        // of leaving the reset.
        compose.onNodeWithText(text(R.string.quamemex_auth_send_reset)).assertExists()
    }
}
