/*
 * Launches the whole FlorisAppActivity and walks its tabs, routes and back handling; two tests
 * also sign in against a local GatewayStandIn to cover account management and the abuse report.
 * setUp clears the auth and catalog singletons and marks the IME as set up and the reply tour as
 * done, so the activity opens on the shell and not on setup or the tour. Back is sent through the
 * activity's OnBackPressedDispatcher, and each assertion afterwards shows which layer closed.
 * Network steps are polled with waitUntil because their answers arrive later.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.auth.forgetAuthRepository
import app.quamemex.keyboard.product.auth.register
import app.quamemex.keyboard.product.auth.useGateway
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import dev.garroren.fennetec.app.FlorisAppActivity
import dev.garroren.fennetec.app.FlorisPreferenceStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.GatewayStandIn
import stubs.keystore.AndroidKeyStoreStandIn

/** The product shell as the app opens it once the keyboard is set up and the tour is done. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h2400dp")
class ProductShellTest {
    /**
     * An empty rule sets no content; it finds the Compose hierarchy of the activity that
     * ActivityScenario launches.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        // Installed first, before anything that reaches the key store.
        AndroidKeyStoreStandIn.install()
        // Drops any auth repository, and with it any session, left by an earlier test.
        forgetAuthRepository()
        ProductCatalogRepositories.productContextInstance = null
        // The same reflective reset of the catalog singleton as in ProductPagesTest.
        ProductCatalogRepositories::class.java.getDeclaredField("processInstance").apply { isAccessible = true }.set(ProductCatalogRepositories, null)
        val prefs by FlorisPreferenceStore
        // The preference setters suspend, so runBlocking makes both writes finish before any test
        // launches the activity.
        runBlocking {
            prefs.internal.isImeSetUp.set(true)
            prefs.internal.hasCompletedReplyTour.set(true)
        }
    }

    @Test
    fun tabsSwitchAndBackClosesTheTopOverlay() {
        val scenario = ActivityScenario.launch(FlorisAppActivity::class.java)
        // Sends back on the activity's thread, then waits so the next assertion sees the
        // recomposed screen.
        fun back() {
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForIdle()
        }
        // "Try it now" marks the landing tab.
        compose.onNodeWithText("Try it now").assertExists()

        compose.onNodeWithText("AI").performClick()
        // Installed from the market, the personality shows in the keyboard workspace of the AI tab.
        compose.onNodeWithText("Boundary Keeper").performClick()
        compose.onNodeWithText("My keyboard").performClick()
        // substring is used because the entry's text holds more than the name.
        compose.onNodeWithText("Boundary Keeper", substring = true).assertExists()
        // Back returns to the market.
        back()
        // Back closed only the workspace, so the market card is visible again.
        compose.onNodeWithText("Boundary Keeper").assertExists()

        compose.onNodeWithText("My").performClick()
        compose.onNodeWithText("Account").assertExists()
        compose.onNodeWithText("Keyboard skin").performClick()
        // The skin page covers the My tab, so its privacy link is not found.
        compose.onNodeWithText("Privacy policy").assertDoesNotExist()
        compose.onAllNodesWithText("Use this skin")[0].assertExists()
        back()
        // Back closed only the skin page.
        compose.onNodeWithText("Use this skin").assertDoesNotExist()
        compose.onNodeWithText("Privacy policy").performClick()
        // The policy page is open.
        compose.onNodeWithText("Updated 1 June 2026. Effective 1 June 2026.").assertExists()
        back()
        // Back from the policy returns to the My tab itself.
        compose.onNodeWithText("Account").assertExists()
    }

    @Test
    fun backWithNothingToCloseLeavesTheApp() {
        val scenario = ActivityScenario.launch(FlorisAppActivity::class.java)
        compose.onNodeWithText("Try it now").assertExists()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // With no overlay left to close, back finishes the activity.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun aRouteOpenedFromATabReturnsToThatTab() {
        val scenario = ActivityScenario.launch(FlorisAppActivity::class.java)
        compose.onNodeWithText("My").performClick()
        // Sign in opens a route that covers the tab.
        compose.onNodeWithText("Sign in").performClick()
        compose.onNodeWithText("Account").assertDoesNotExist()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Back returns to the tab the route was opened from, not to the landing tab.
        compose.onNodeWithText("Account").assertExists()
    }

    /** Registers ada@example.com against [server], as the sign-in screen does, and returns the repository. */
    private fun signedIn(server: GatewayStandIn): AuthRepository {
        val context = RuntimeEnvironment.getApplication()
        // The server's base URL is set for this context before the repository is fetched and the
        // account is registered on it.
        useGateway(context, server.baseUrl())
        return AuthRepositories.from(context).also { register(it, "ada@example.com") }
    }

    @Test
    fun accountManageShowsTheEmailAndSignsOut() {
        val server = GatewayStandIn.start(0)
        // The server is stopped in finally, so a failed assertion does not leave it running.
        try {
            val repository = signedIn(server)
            // Launched after sign-in, so the shell opens with a session.
            ActivityScenario.launch(FlorisAppActivity::class.java)
            compose.onNodeWithText("My").performClick()
            compose.onNodeWithText("Manage account").performClick()
            compose.onNodeWithText("E-mail").assertExists()
            compose.onNodeWithText("Sign out").performClick()
            // Sign-out clears the session only once the call completes, so the test polls for up
            // to 30 seconds.
            compose.waitUntil(30_000) { repository.session.value == null }
            // The page goes back only once the gateway has answered the logout, off the UI thread.
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Not signed in").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Not signed in").assertExists()
        } finally {
            server.stop()
        }
    }

    @Test
    fun abuseReportReachesTheGateway() {
        val server = GatewayStandIn.start(0)
        try {
            signedIn(server)
            ActivityScenario.launch(FlorisAppActivity::class.java)
            compose.onNodeWithText("My").performClick()
            // The account's e-mail on the My tab shows the session was picked up.
            compose.onNodeWithText("ada@example.com").assertExists()
            compose.onNodeWithText("Report AI content").performClick()
            compose.onNodeWithText("Hate speech").performClick()
            compose.onNodeWithText("Submit report").performClick()
            // Polls until the report has reached the server.
            compose.waitUntil(30_000) { server.abuseReports().isNotEmpty() }
            // Choosing "Hate speech" sends the category "hate"; single() also fails if more than
            // one report arrived.
            assertEquals("hate", server.abuseReports().single()["category"])
            compose.waitUntil(30_000) {
                compose.onAllNodesWithText("Report sent", substring = true).fetchSemanticsNodes().isNotEmpty()
            }
        } finally {
            server.stop()
        }
    }
}
