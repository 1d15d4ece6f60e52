package dev.garroren.fennetec.app.update

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * Update client for a sideloaded install: the manifest `latest.json` and the APK come from the
 * update host that the setting [MANIFEST_URL_KEY] (prefs [PREFS_NAME]) names; the APK is kept
 * once its SHA-256 matches the manifest, and is installed through a PackageInstaller session.
 */
class SideloadAppUpdateClient(val activity: Activity) {
    val http = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val apkTarget = File(activity.filesDir, "updates/keyboard.apk")

    /** Called on the main thread with every snapshot passed to [emit]. */
    var listener: ((AppUpdateSnapshot) -> Unit)? = null

    @Volatile
    var downloadInFlight = false
    var downloadCall: Call? = null
    var installReceiverRegistered = false
    val installStatusAction = activity.packageName + ".action.APP_UPDATE_INSTALL_STATUS"

    val manifestUrl: String
        get() = prefs.getString(MANIFEST_URL_KEY, null) ?: AppUpdateCoordinator.MANIFEST_URL

    /** The APK lies beside the manifest on the update host. */
    val apkUrl: String
        get() = manifestUrl.toHttpUrl().resolve(AppUpdateCoordinator.APK_URL.substringAfterLast('/')).toString()

    /** The downloaded APK, once one is on disk. */
    val apkFile: File?
        get() = apkTarget.takeIf { it.isFile }

    /** The newest manifest that offered an update; kept in prefs so it survives a restart. */
    val latestManifest: DownloadUpdateManifest?
        get() = prefs.getString(LATEST_MANIFEST_KEY, null)?.let {
            runCatching { DownloadUpdateManifestKt.parseDownloadUpdateManifest(it) }.getOrNull()
        }

    val installedVersionCode: Int
        get() = PackageInfoCompat.getLongVersionCode(
            activity.packageManager.getPackageInfo(activity.packageName, 0),
        ).toInt()

    val installReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                // The system asks the user to confirm the install
                @Suppress("DEPRECATION")
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return
                context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    fun isVerified(file: File, manifest: DownloadUpdateManifest): Boolean =
        file.isFile && sha256Hex(file) == manifest.sha256

    /** Hands [snapshot] to [callback] on the main thread. */
    fun deliver(callback: (AppUpdateSnapshot) -> Unit, snapshot: AppUpdateSnapshot) {
        mainHandler.post { callback(snapshot) }
    }

    /** Hands [snapshot] to the [listener] on the main thread; dropped when none is set. */
    fun emit(snapshot: AppUpdateSnapshot) {
        mainHandler.post { listener?.invoke(snapshot) }
    }

    fun onManifestResponse(response: Response, callback: (AppUpdateSnapshot) -> Unit) {
        val snapshot = runCatching {
            response.use {
                if (!it.isSuccessful) return@runCatching AppUpdateSnapshot.None
                val body = it.body.string()
                val manifest = DownloadUpdateManifestKt.parseDownloadUpdateManifest(body)
                if (manifest.versionCode > installedVersionCode) {
                    prefs.edit().putString(LATEST_MANIFEST_KEY, body).apply()
                    AppUpdateSnapshot.Available(manifest.versionCode)
                } else {
                    AppUpdateSnapshot.None
                }
            }
        }.getOrDefault(AppUpdateSnapshot.None)
        deliver(callback, snapshot)
    }

    fun onDownloadFailed(call: Call, e: IOException) {
        downloadInFlight = false
        emit(AppUpdateSnapshot.None)
    }

    /** Streams the APK to disk with progress, then keeps it only if it matches [manifest]. */
    fun onDownloadResponse(response: Response, manifest: DownloadUpdateManifest) {
        val part = File(apkTarget.path + ".part")
        val verified = try {
            response.use {
                if (!it.isSuccessful) throw IOException("HTTP " + it.code)
                val total = it.body.contentLength()
                apkTarget.parentFile?.mkdirs()
                var bytes = 0L
                var percent = -1L
                it.body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            bytes += n
                            // One snapshot per percent, or per buffer while the size is unknown
                            val now = if (total > 0) bytes * 100 / total else bytes
                            if (now != percent) {
                                percent = now
                                emit(AppUpdateSnapshot.Downloading(bytes, total))
                            }
                        }
                    }
                }
                isVerified(part, manifest) && part.renameTo(apkTarget)
            }
        } catch (e: IOException) {
            false
        }
        if (!verified) {
            part.delete()
            apkTarget.delete()
        }
        downloadInFlight = false
        emit(if (verified) AppUpdateSnapshot.Downloaded else AppUpdateSnapshot.None)
    }

    /** Writes [file] into a PackageInstaller session; its status goes to [installReceiver]. */
    fun commitPackageInstaller(file: File) {
        val installer = activity.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        params.setAppPackageName(activity.packageName)
        params.setSize(file.length())
        val sessionId = installer.createSession(params)
        installer.openSession(sessionId).use { session ->
            session.openWrite("base.apk", 0, file.length()).use { output ->
                file.inputStream().use { it.copyTo(output) }
                session.fsync(output)
            }
            // Mutable, so the installer can add its status extras
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            val status = PendingIntent.getBroadcast(
                activity,
                sessionId,
                Intent(installStatusAction).setPackage(activity.packageName),
                flags or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            session.commit(status.intentSender)
        }
    }

    /** Hands [file] to the system's package installer screen. */
    fun openApkInstaller(file: File) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }

    private fun sha256Hex(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    companion object {
        const val PREFS_NAME = "mojikey_app_update"
        const val MANIFEST_URL_KEY = "manifest_url"
        private const val LATEST_MANIFEST_KEY = "latest_manifest"
    }
}
