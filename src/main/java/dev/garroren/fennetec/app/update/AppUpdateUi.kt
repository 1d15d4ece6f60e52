/*
 * Draws the update prompts above the app's content. When an automatic check finds an update, a
 * dialog's confirm button starts it, and its second button or dismissal calls dismissAvailable.
 * When the state is Downloaded, a snackbar offers a restart that completes the update.
 * LocalAppUpdateCoordinator gives nested composables the coordinator and fails when none was
 * provided.
 */
package dev.garroren.fennetec.app.update

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.mojikey.keyboard.R
import org.fennetec.lib.compose.stringRes

val LocalAppUpdateCoordinator = staticCompositionLocalOf<AppUpdateCoordinator> {
    error("No AppUpdateCoordinator provided!")
}

@Composable
fun AppUpdateOverlay(coordinator: AppUpdateCoordinator, uiState: AppUpdateUiState) {
    // Automatic update checks prompt with a dialog; manual ones do not.
    if (uiState is AppUpdateUiState.Available && !uiState.manual) {
        val title = stringRes(R.string.quamemex_app_update_title)
        val message = stringRes(R.string.quamemex_app_update_message)
        val action = stringRes(R.string.quamemex_app_update_action)
        val later = stringRes(R.string.quamemex_app_update_later)
        AlertDialog(
            onDismissRequest = coordinator::dismissAvailable,
            confirmButton = { Button(onClick = coordinator::beginUpdate) { Text(action) } },
            dismissButton = { TextButton(onClick = coordinator::dismissAvailable) { Text(later) } },
            title = { Text(title) },
            text = { Text(message) },
        )
    }
    val snackbarHostState = remember { SnackbarHostState() }
    val restart = stringRes(R.string.quamemex_app_update_restart)
    val downloaded = stringRes(R.string.quamemex_app_update_downloaded)
    // Keyed on the state, the strings and the coordinator, so any change restarts the effect and
    // cancels a snackbar still showing; a state other than Downloaded then shows nothing.
    LaunchedEffect(uiState, downloaded, restart, coordinator) {
        if (uiState is AppUpdateUiState.Downloaded &&
            snackbarHostState.showSnackbar(downloaded, actionLabel = restart) == SnackbarResult.ActionPerformed
        ) {
            // Only the restart action completes the update; a dismissed or timed-out snackbar does
            // not call completeUpdate.
            coordinator.completeUpdate()
        }
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // The full-size box lets the host sit bottom-centre above the navigation bar whatever the
        // parent's layout.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter).navigationBarsPadding())
    }
}
