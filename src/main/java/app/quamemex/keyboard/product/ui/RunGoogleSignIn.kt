/*
 * Runs one Google sign-in attempt while driving Compose UI state. It marks the Google button as
 * busy and clears old feedback, then fetches an ID token and passes it to the repository.
 * Cancelling the credential prompt is ignored, and network and auth failures go to recordError.
 * The busy flags are cleared at the end.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.credentials.exceptions.GetCredentialCancellationException
import app.quamemex.keyboard.product.auth.AuthException
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.auth.GoogleSignInCredentialProvider
import java.io.IOException

internal suspend fun runGoogleSignIn(
    repository: AuthRepository,
    googleProvider: GoogleSignInCredentialProvider,
    isWorking: MutableState<Boolean>,
    workingButton: MutableState<WorkingButton?>,
    error: MutableState<AuthException?>,
    statusMessage: MutableIntState,
    resendAllowedAtMillis: MutableLongState,
) {
    // Reset before the attempt so an earlier error or status message is not shown during this one.
    isWorking.value = true
    workingButton.value = WorkingButton.GOOGLE
    error.value = null
    statusMessage.intValue = 0
    try {
        val idToken = googleProvider.requestIdToken()
        repository.signInWithGoogle(idToken)
    } catch (_: GetCredentialCancellationException) {
        // User cancellation — leave UI idle.
    } catch (_: IOException) {
        // An IOException from either step is wrapped as an AuthException with code
        // "network_error", so it takes the same recordError path.
        recordError(
            error,
            resendAllowedAtMillis,
            AuthException("network_error", 0, null),
        )
    } catch (e: AuthException) {
        recordError(
            error,
            resendAllowedAtMillis,
            e,
        )
    } finally {
        // Runs after success, cancellation or any exception; uncaught exceptions still propagate
        // once the busy state is cleared.
        isWorking.value = false
        workingButton.value = null
    }
}
