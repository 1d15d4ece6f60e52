/*
 * Runs an in-app update for a sideloaded APK and publishes the progress as a single UI state flow.
 * check looks for a newer version, or reports Downloaded straight away when a verified newer APK
 * is already on disk. beginUpdate either downloads the APK or sends the user to the
 * install-permission settings. completeUpdate hands the verified file to an installer. Results
 * from HTTP callbacks and from the client all pass through applySnapshot, while two in-flight
 * flags and the set of offered version codes block re-entry and stop automatic checks from
 * offering the same version again.
 */
package dev.garroren.fennetec.app.update

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class AppUpdateCoordinator(val client: SideloadAppUpdateClient) {
    /** The activity is the client's own; the activity passes both. */
    constructor(activity: Activity, client: SideloadAppUpdateClient) : this(client)

    /**
     * Starts as Idle and is written only by this class; callers see it read-only through state.
     */
    private val mutableState = MutableStateFlow<AppUpdateUiState>(AppUpdateUiState.Idle)
    /**
     * Version codes already offered automatically, dismissed or acted on; applySnapshot consults
     * this before making a fresh automatic offer.
     */
    private val automaticallyOfferedVersions = mutableSetOf<Int>()
    /**
     * Set by check and cleared only inside the snapshot callback, so a check with no delivered
     * result blocks later checks.
     */
    private var queryInFlight = false
    /**
     * Set by beginUpdate; cleared by the permission branch, by terminal snapshots in
     * applySnapshot, or by a non-OK onFlowResult.
     */
    private var flowInFlight = false

    val state: StateFlow<AppUpdateUiState> = mutableState.asStateFlow()

    /**
     * Returns early while a query or flow runs, or while an offer, a download or a finished
     * download is showing, so a periodic check cannot overwrite it.
     */
    fun check(userInitiated: Boolean) {
        val current = mutableState.value
        if (queryInFlight || flowInFlight || current is AppUpdateUiState.Available ||
            current is AppUpdateUiState.Downloading || current is AppUpdateUiState.Downloaded) {
            return
        }
        queryInFlight = true
        mutableState.value = AppUpdateUiState.Checking(userInitiated)
        // Clearing queryInFlight before applying lets the next check proceed once this result
        // lands.
        val onSnapshot: (AppUpdateSnapshot) -> Unit = { snapshot ->
            queryInFlight = false
            applySnapshot(snapshot, userInitiated)
        }
        val apkFile = client.apkFile
        if (apkFile != null) {
            val latestManifest = client.latestManifest
            // Example: installed 41, manifest 42, verified file present, so Downloaded is
            // delivered without a network call.
            if (latestManifest != null && client.isVerified(apkFile, latestManifest) &&
                latestManifest.versionCode > client.installedVersionCode
            ) {
                // A verified newer APK is already on disk, no need to query the manifest
                client.deliver(onSnapshot, AppUpdateSnapshot.Downloaded)
                return
            }
        }
        val request = Request.Builder().url(client.manifestUrl).get().build()
        client.http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A network failure becomes None, which shows UpToDate for a manual check and Idle
                // otherwise.
                client.deliver(onSnapshot, AppUpdateSnapshot.None)
            }

            override fun onResponse(call: Call, response: Response) {
                client.onManifestResponse(response, onSnapshot)
            }
        })
    }

    fun beginUpdate() {
        val activity = client.activity
        val current = mutableState.value
        if (current !is AppUpdateUiState.Available || flowInFlight) return
        // Recording the version here keeps a later automatic check from offering it again after
        // the user acts.
        automaticallyOfferedVersions += current.versionCode
        flowInFlight = true
        // A null percent shows indeterminate progress until byte counts arrive.
        mutableState.value = AppUpdateUiState.Downloading(null)
        val latestManifest = client.latestManifest
        // Without a manifest or install permission, the flow is released and state becomes
        // Unavailable so the user can retry later.
        if (latestManifest == null || !activity.packageManager.canRequestPackageInstalls()) {
            flowInFlight = false
            mutableState.value = AppUpdateUiState.Unavailable
            // Ask for the install permission, falling back to a plain browser download
            val intent = Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.packageName),
            )
            // If the settings screen cannot open, the APK URL opens in a viewer; a failure of both
            // is swallowed.
            runCatching { activity.startActivity(intent) }.onFailure {
                runCatching {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(client.apkUrl)))
                }
            }
            return
        }
        val apkFile = client.apkFile
        if (apkFile != null && client.isVerified(apkFile, latestManifest)) {
            client.emit(AppUpdateSnapshot.Downloaded)
            return
        }
        // A download already running is left alone rather than restarted.
        if (client.downloadInFlight) return
        client.downloadInFlight = true
        client.emit(AppUpdateSnapshot.Downloading(0L, 0L))
        val request = Request.Builder().url(client.apkUrl).get().build()
        // Any earlier call is cancelled before downloadCall is replaced.
        client.downloadCall?.cancel()
        client.downloadCall = client.http.newCall(request).also { call ->
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    client.onDownloadFailed(call, e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // The manifest captured at the start is passed along, so the response is
                    // judged against the same version.
                    client.onDownloadResponse(response, latestManifest)
                }
            })
        }
    }

    /**
     * Does nothing unless a verified APK exists; the receiver is registered once, not exported,
     * and a failed session commit falls back to opening the APK.
     */
    fun completeUpdate() {
        val latestManifest = client.latestManifest ?: return
        val apkFile = client.apkFile
        if (apkFile == null || !client.isVerified(apkFile, latestManifest)) return
        if (!client.installReceiverRegistered) {
            ContextCompat.registerReceiver(
                client.activity.applicationContext,
                client.installReceiver,
                IntentFilter(client.installStatusAction),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
            client.installReceiverRegistered = true
        }
        runCatching { client.commitPackageInstaller(apkFile) }.onFailure {
            runCatching { client.openApkInstaller(apkFile) }
        }
    }

    fun dismissAvailable() {
        // Keeps the offer but marks it manual and records the version, so automatic checks leave
        // it be.
        val current = mutableState.value as? AppUpdateUiState.Available ?: return
        automaticallyOfferedVersions += current.versionCode
        mutableState.value = AppUpdateUiState.Available(current.versionCode, true)
    }

    /** Snapshots the client emits to its listener (download progress and result). */
    fun onSnapshot(snapshot: AppUpdateSnapshot) = applySnapshot(snapshot, false)

    /** Result of an update flow that the activity launched; one left unfinished may start again. */
    fun onFlowResult(resultCode: Int) {
        // RESULT_OK leaves flowInFlight set; any other code lets beginUpdate start again.
        if (resultCode != Activity.RESULT_OK) flowInFlight = false
    }

    fun applySnapshot(snapshot: AppUpdateSnapshot, manual: Boolean) {
        // Read before the state is replaced below, since that replacement changes the answer.
        val downloadActive = flowInFlight || mutableState.value is AppUpdateUiState.Downloading
        if (snapshot is AppUpdateSnapshot.None || snapshot is AppUpdateSnapshot.Downloaded ||
            (snapshot is AppUpdateSnapshot.Available && downloadActive)
        ) {
            flowInFlight = false
        }
        mutableState.value = when (snapshot) {
            AppUpdateSnapshot.None -> when {
                // Example: None arriving mid-download shows Unavailable, not UpToDate.
                downloadActive -> AppUpdateUiState.Unavailable
                manual -> AppUpdateUiState.UpToDate
                else -> AppUpdateUiState.Idle
            }
            is AppUpdateSnapshot.Available -> {
                val currentAvailable = mutableState.value as? AppUpdateUiState.Available
                val sameAvailable = currentAvailable?.versionCode == snapshot.versionCode
                // Example: 42 was offered automatically and state is now Idle; another automatic
                // 42 sets Available(42, true) and returns, skipping the set update below.
                if (!manual && snapshot.versionCode in automaticallyOfferedVersions && !sameAvailable) {
                    mutableState.value = AppUpdateUiState.Available(snapshot.versionCode, true)
                    return
                }
                if (!manual) automaticallyOfferedVersions += snapshot.versionCode
                AppUpdateUiState.Available(snapshot.versionCode, manual)
            }
            is AppUpdateSnapshot.Downloading -> AppUpdateUiState.Downloading(
                if (snapshot.totalBytes > 0) {
                    ((snapshot.bytesDownloaded * 100) / snapshot.totalBytes).toInt().coerceIn(0, 100)
                } else {
                    null
                },
            )
            AppUpdateSnapshot.Downloaded -> AppUpdateUiState.Downloaded
        }
    }

    /** Defaults for the update host; the client's setting points elsewhere. */
    internal companion object {
        const val APK_URL = "https://downloads.keyboard-updates.example/keyboard.apk"
        const val MANIFEST_URL = "https://downloads.keyboard-updates.example/latest.json"
    }
}
