/*
 * Runs the primary submit action and the resend-code action of an authentication screen, reading
 * and writing Compose state handed in by the caller. Both entry points mark the screen busy, clear
 * the previous error and status, call the repository, then clear the busy flag in a finally block,
 * including on early returns. The mode and verification flags pick the step: login, sending a
 * code, completing registration or completing a password reset. AuthException failures either move
 * a registration back to login with a snackbar (email already taken) or go to recordError; other
 * exceptions are not caught.
 */
package app.quamemex.keyboard.product.ui

import app.quamemex.keyboard.product.auth.AuthException
import app.quamemex.keyboard.product.auth.AuthRepository
import app.mojikey.keyboard.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own: every value it reads or changes lives in the caller's state holders,
 * so its changes show up directly in the UI that owns them.
 */
private class SignInAction(
    private val repository: AuthRepository,
    private val scope: CoroutineScope,
    private val isWorking: androidx.compose.runtime.MutableState<Boolean>,
    private val workingButton: androidx.compose.runtime.MutableState<WorkingButton?>,
    private val error: androidx.compose.runtime.MutableState<AuthUiError?>,
    private val statusMessage: androidx.compose.runtime.MutableIntState,
    private val mode: androidx.compose.runtime.MutableState<AuthMode>,
    private val email: androidx.compose.runtime.MutableState<String>,
    private val password: androidx.compose.runtime.MutableState<String>,
    private val verificationStarted: androidx.compose.runtime.MutableState<Boolean>,
    private val confirmPassword: androidx.compose.runtime.MutableState<String>,
    private val verificationCode: androidx.compose.runtime.MutableState<String>,
    private val resendAllowedAtMillis: androidx.compose.runtime.MutableLongState,
    private val newPassword: androidx.compose.runtime.MutableState<String>,
    private val snackbarHostState: androidx.compose.material3.SnackbarHostState,
    private val context: android.content.Context
) {
    /**
     * Suspends for the whole network call, so the caller must launch it from a coroutine.
     */
    suspend operator fun invoke() {
        isWorking.value = true
        workingButton.value = WorkingButton.PRIMARY
        error.value = null
        // Zero stands for no status message; any other value is a string resource id.
        statusMessage.intValue = 0
        try {
            when {
                mode.value == AuthMode.LOGIN -> {
                    repository.login(email.value, password.value)
                    password.value = ""
                }
                // Any mode other than LOGIN comes here first until a code has been sent, so the
                // registration and reset branches below run only once verificationStarted is true.
                !verificationStarted.value -> sendVerificationCode(
                    repository = repository,
                    language = "en",
                    mode = mode,
                    password = password,
                    confirmPassword = confirmPassword,
                    error = error,
                    email = email,
                    verificationStarted = verificationStarted,
                    verificationCode = verificationCode,
                    statusMessage = statusMessage,
                    resendAllowedAtMillis = resendAllowedAtMillis
                )
                mode.value == AuthMode.REGISTER -> {
                    // Checked locally before any network call. For example, in REGISTER with
                    // verification started and non-matching passwords, a non-null code is stored
                    // with status 400 and the method returns without calling the repository.
                    val passwordError = registrationPasswordErrorCode(password.value, confirmPassword.value)
                    if (passwordError != null) {
                        error.value = AuthUiError(passwordError, 400, null)
                        // The return still runs the finally block, so the busy flags are reset.
                        return
                    }
                    // The entered fields are cleared only after this call returns; if it throws,
                    // they stay filled for another try.
                    repository.completeRegistration(email.value, verificationCode.value, password.value)
                    password.value = ""
                    confirmPassword.value = ""
                    verificationCode.value = ""
                }
                else -> {
                    // Called before the reset request, so this ordering has to be kept.
                    repository.beginSessionReplacement()
                    repository.client.completePasswordReset(email.value, verificationCode.value, newPassword.value)
                    clearTransientState(
                        password = password,
                        confirmPassword = confirmPassword,
                        verificationCode = verificationCode,
                        newPassword = newPassword,
                        verificationStarted = verificationStarted,
                        resendAllowedAtMillis = resendAllowedAtMillis,
                        error = error,
                        statusMessage = statusMessage
                    )
                    mode.value = AuthMode.LOGIN
                    // Set only after clearTransientState, which is also given statusMessage, so
                    // this is the value left showing.
                    statusMessage.intValue = R.string.quamemex_auth_reset_complete
                }
            }
        } catch (exception: AuthException) {
            if (mode.value == AuthMode.REGISTER && exception.code == "email_taken") {
                clearTransientState(
                    password = password,
                    confirmPassword = confirmPassword,
                    verificationCode = verificationCode,
                    newPassword = newPassword,
                    verificationStarted = verificationStarted,
                    resendAllowedAtMillis = resendAllowedAtMillis,
                    error = error,
                    statusMessage = statusMessage
                )
                mode.value = AuthMode.LOGIN
                // Launched in a separate coroutine, so the suspending snackbar does not keep this
                // call waiting or hold the busy state.
                scope.launch {
                    snackbarHostState.showSnackbar(context.getString(R.string.quamemex_auth_email_taken))
                }
                return
            }
            // Given resendAllowedAtMillis along with the error, so a failure can also affect when
            // a resend is allowed.
            recordError(error, resendAllowedAtMillis, exception)
        } finally {
            isWorking.value = false
            workingButton.value = null
        }
    }

    // Requests a new verification code; the working button is left as is afterwards.
    suspend fun resendCode() {
        // Starts the same way as invoke, but runs only the send-code step, whatever
        // verificationStarted holds.
        isWorking.value = true
        workingButton.value = WorkingButton.PRIMARY
        error.value = null
        statusMessage.intValue = 0
        try {
            sendVerificationCode(
                repository = repository,
                language = "en",
                mode = mode,
                password = password,
                confirmPassword = confirmPassword,
                error = error,
                email = email,
                verificationStarted = verificationStarted,
                verificationCode = verificationCode,
                statusMessage = statusMessage,
                resendAllowedAtMillis = resendAllowedAtMillis
            )
        } catch (exception: AuthException) {
            // Handles a taken email just as invoke does: fields are cleared, the mode returns to
            // LOGIN and the snackbar is shown.
            if (mode.value == AuthMode.REGISTER && exception.code == "email_taken") {
                clearTransientState(
                    password = password,
                    confirmPassword = confirmPassword,
                    verificationCode = verificationCode,
                    newPassword = newPassword,
                    verificationStarted = verificationStarted,
                    resendAllowedAtMillis = resendAllowedAtMillis,
                    error = error,
                    statusMessage = statusMessage
                )
                mode.value = AuthMode.LOGIN
                scope.launch {
                    snackbarHostState.showSnackbar(context.getString(R.string.quamemex_auth_email_taken))
                }
                return
            }
            recordError(error, resendAllowedAtMillis, exception)
        } finally {
            // Only the busy flag is cleared here.
            isWorking.value = false
        }
    }
}
