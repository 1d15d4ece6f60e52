/*
 * Runs the sideload update flow of FlorisAppActivity against a local GatewayStandIn. setUp writes
 * the update client's manifest URL, built from the server's address, before any activity starts,
 * and each test chooses what the server offers or how it answers. The activity's
 * AppUpdateCoordinator checks on resume, shows an offer, downloads and verifies the package, and
 * on restart opens a PackageInstaller session. Tests reach the coordinator and its client through
 * ActivityScenario.onActivity. Because the client posts its answers to the main thread, every wait
 * idles the main looper on each poll.
 */
package dev.garroren.fennetec.app.update

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.mojikey.keyboard.BuildConfig
import dev.garroren.fennetec.FlorisApplication
import dev.garroren.fennetec.app.FlorisAppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<FlorisApplication>()
    /**
     * Set in setUp and stopped in tearDown, so every test gets its own server.
     */
    private lateinit var server: GatewayStandIn

    @Before
    fun setUp() {
        // The activity restores the account session at start, which needs the device key store.
        AndroidKeyStoreStandIn.install()
        // The manifest URL depends on the server's baseUrl, so the server has to start before the
        // URL is written.
        server = GatewayStandIn.start(0)
        app.getSharedPreferences(SideloadAppUpdateClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(SideloadAppUpdateClient.MANIFEST_URL_KEY, server.baseUrl() + "/update/latest.json")
            .commit()
        // Grants the install-request permission, so the flow can reach the installer step instead
        // of stopping before it.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    }

    @After
    fun tearDown() = server.stop()

    /** Waits for the stand-in's answers, which the client posts to the main thread. */
    private fun await(done: () -> Boolean) = compose.waitUntil(30_000) {
        // Idling on every poll runs the callbacks the client posted; without it the condition
        // might never become true and the wait would time out.
        shadowOf(Looper.getMainLooper()).idle()
        done()
    }

    private fun awaitText(text: String) = await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The activity checks on resume and offers the newer version; the user takes it. */
    private fun acceptOffer(): ActivityScenario<FlorisAppActivity> {
        // The offer only appears when the offered code is newer than the installed one; the last
        // test shows that offering the installed code produces no offer.
        server.setOfferedVersionCode(7)
        val scenario = ActivityScenario.launch(FlorisAppActivity::class.java)
        awaitText("Update available")
        compose.onNodeWithText("Update").performClick()
        return scenario
    }

    @Test
    fun newerVersionIsOfferedDownloadedVerifiedAndHandedToThePackageInstaller() {
        val scenario = acceptOffer()
        // "Restart" appears once the download has finished and passed verification.
        awaitText("Restart")
        compose.onNodeWithText("Restart").performClick()
        scenario.onActivity { activity ->
            val client = activity.appUpdateCoordinator.client
            assertEquals(7, client.latestManifest!!.versionCode)
            // isVerified checks the downloaded file against the manifest the client accepted.
            assertTrue(client.isVerified(client.apkFile!!, client.latestManifest!!))
            // single() also asserts that exactly one installer session was opened.
            val session = app.packageManager.packageInstaller.allSessions.single()
            assertEquals(app.packageName, session.appPackageName)
            // The session was committed with the client's status broadcast
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(shadowOf(app).broadcastIntents.any { it.action == client.installStatusAction })
            // When the installer asks for the user's confirmation, the receiver opens its screen
            val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
            // Sends the pending-user-action status the installer would send, carrying the
            // confirmation intent the receiver must start.
            app.sendBroadcast(
                Intent(client.installStatusAction).setPackage(app.packageName)
                    .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                    .putExtra(Intent.EXTRA_INTENT, confirm),
            )
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(confirm.action, shadowOf(app).nextStartedActivity.action)
        }
    }

    @Test
    fun wrongChecksumIsRefused() {
        // With a bad checksum the coordinator falls back to Unavailable and keeps no package file.
        server.serveWrongChecksum(true)
        val scenario = acceptOffer()
        lateinit var coordinator: AppUpdateCoordinator
        scenario.onActivity { coordinator = it.appUpdateCoordinator }
        await { coordinator.state.value == AppUpdateUiState.Unavailable }
        assertNull(coordinator.client.apkFile)
        // Calling completeUpdate anyway must not open an installer session when no verified file
        // exists.
        coordinator.completeUpdate()
        assertTrue(app.packageManager.packageInstaller.allSessions.isEmpty())
    }

    @Test
    fun theInstalledVersionIsNotOffered() {
        // The stand-in offers the app's own version, which the installed package reports from the manifest.
        val scenario = ActivityScenario.launch(FlorisAppActivity::class.java)
        lateinit var coordinator: AppUpdateCoordinator
        scenario.onActivity { coordinator = it.appUpdateCoordinator }
        // The client reads the installed code from the package, and it has to match the build's
        // code for the server's offer to count as the same version.
        assertEquals(BuildConfig.VERSION_CODE, coordinator.client.installedVersionCode)
        // The automatic check ends in Idle when nothing is newer; only the user-started check
        // reports UpToDate.
        await { coordinator.state.value == AppUpdateUiState.Idle }
        coordinator.check(userInitiated = true)
        await { coordinator.state.value == AppUpdateUiState.UpToDate }
        assertNull(coordinator.client.latestManifest)
    }
}
