/*
 * Models the update states the client reports: none, offered, downloading with byte progress, or
 * downloaded.
 */
package dev.garroren.fennetec.app.update

sealed interface AppUpdateSnapshot {
    data object None : AppUpdateSnapshot

    data class Available(val versionCode: Int) : AppUpdateSnapshot

    data class Downloading(val bytesDownloaded: Long, val totalBytes: Long) : AppUpdateSnapshot

    data object Downloaded : AppUpdateSnapshot
}
