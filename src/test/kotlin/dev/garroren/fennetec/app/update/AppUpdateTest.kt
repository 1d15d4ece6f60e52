package dev.garroren.fennetec.app.update

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import androidx.activity.ComponentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.GatewayStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppUpdateTest {
    private lateinit var server: GatewayStandIn
    private lateinit var activity: ComponentActivity
    private lateinit var coordinator: AppUpdateCoordinator

    @Before
    fun setUp() {
        server = GatewayStandIn.start(0)
        server.setOfferedVersionCode(7)
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.getSharedPreferences(SideloadAppUpdateClient.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(SideloadAppUpdateClient.MANIFEST_URL_KEY, server.baseUrl() + "/update/latest.json")
            .commit()
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        coordinator = AppUpdateCoordinator(activity, SideloadAppUpdateClient(activity))
        coordinator.client.listener = coordinator::onSnapshot
    }

    @After
    fun tearDown() = server.stop()

    private fun awaitState(done: (AppUpdateUiState) -> Boolean): AppUpdateUiState {
        val until = System.currentTimeMillis() + 10_000
        while (!done(coordinator.state.value) && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return coordinator.state.value
    }

    @Test
    fun newerVersionIsOfferedDownloadedVerifiedAndHandedToThePackageInstaller() {
        coordinator.check(userInitiated = false)
        assertEquals(AppUpdateUiState.Available(7, false), awaitState { it !is AppUpdateUiState.Checking })

        coordinator.beginUpdate()
        assertEquals(AppUpdateUiState.Downloaded, awaitState { it !is AppUpdateUiState.Downloading })
        val client = coordinator.client
        assertTrue(client.isVerified(client.apkFile!!, client.latestManifest!!))

        coordinator.completeUpdate()
        shadowOf(Looper.getMainLooper()).idle()
        val session = activity.packageManager.packageInstaller.allSessions.single()
        assertEquals(activity.packageName, session.appPackageName)
        // The session was committed with the client's status broadcast
        assertTrue(shadowOf(activity.application).broadcastIntents.any { it.action == client.installStatusAction })
        // When the installer asks for the user's confirmation, the receiver opens its screen
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        activity.sendBroadcast(
            Intent(client.installStatusAction).setPackage(activity.packageName)
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm),
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(confirm.action, shadowOf(activity.application).nextStartedActivity.action)
    }

    @Test
    fun wrongChecksumIsRefused() {
        server.serveWrongChecksum(true)
        coordinator.check(userInitiated = true)
        assertEquals(AppUpdateUiState.Available(7, true), awaitState { it !is AppUpdateUiState.Checking })

        coordinator.beginUpdate()
        assertEquals(AppUpdateUiState.Unavailable, awaitState { it !is AppUpdateUiState.Downloading })
        assertNull(coordinator.client.apkFile)
        coordinator.completeUpdate()
        assertTrue(activity.packageManager.packageInstaller.allSessions.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
    }
}
