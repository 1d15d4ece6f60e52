/*
 * Shows the localized email-taken error in a snackbar, suspending until the snackbar is dismissed.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import app.mojikey.keyboard.R

private suspend fun showEmailTakenSnackbar(
    snackbarHostState: SnackbarHostState,
    context: Context,
) {
    val message = context.getString(R.string.quamemex_auth_error_email_taken)
    snackbarHostState.showSnackbar(
        message = message,
    )
}
