/*
 * UI states published through the coordinator's StateFlow. Downloading holds a percent from 0 to
 * 100, or null when the total size is unknown.
 */
package dev.garroren.fennetec.app.update

sealed interface AppUpdateUiState {
    data object Idle : AppUpdateUiState
    data class Checking(val manual: Boolean) : AppUpdateUiState
    data class Available(val versionCode: Int, val manual: Boolean) : AppUpdateUiState
    data object UpToDate : AppUpdateUiState
    data object Unavailable : AppUpdateUiState
    data class Downloading(val progressPercent: Int?) : AppUpdateUiState
    data object Downloaded : AppUpdateUiState
}
