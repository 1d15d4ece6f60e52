/*
 * Renders the sign-in screen with three modes (log in, register, password reset), where register
 * and reset go through a second step that asks for an emailed code. SignInScreen owns all the
 * state and the suspend logic. AuthForm is stateless: it draws fields and buttons from that state
 * and reports every edit and tap back through callbacks. Every network action goes through
 * runAuth, which allows only one action at a time, maps failures to an AuthUiError and closes the
 * screen when a session comes back. A resend cooldown is kept as a wall-clock deadline, and an
 * effect turns it into a per-second countdown. SignedInSection shows the current account and its
 * plan above the form.
 */
package app.quamemex.keyboard.product.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.quamemex.keyboard.product.auth.AuthException
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.auth.AuthSession
import app.quamemex.keyboard.product.auth.VerificationStartResult
import app.mojikey.keyboard.R
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Vector image built once when the file loads: 24dp square over a 24-unit viewport, made of four
 * closed paths, each with its own solid fill. Later paths paint over earlier ones where they
 * overlap.
 */
internal val GoogleG: ImageVector =
    ImageVector.Builder(name = "GoogleG", defaultWidth = 24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
        path(fill = SolidColor(Color(0xFF4285F4))) {
            moveTo(23.49f, 12.27f)
            curveTo(23.49f, 11.48f, 23.42f, 10.73f, 23.3f, 10f)
            lineTo(12f, 10f)
            lineTo(12f, 14.51f)
            lineTo(18.47f, 14.51f)
            curveTo(18.18f, 15.99f, 17.33f, 17.24f, 16.07f, 18.09f)
            lineTo(16.07f, 21.09f)
            lineTo(19.93f, 21.09f)
            curveTo(22.19f, 19.01f, 23.49f, 15.92f, 23.49f, 12.27f)
            close()
        }
        path(fill = SolidColor(Color(0xFF34A853))) {
            moveTo(12f, 24f)
            curveTo(15.24f, 24f, 17.95f, 22.92f, 19.93f, 21.09f)
            lineTo(16.07f, 18.09f)
            curveTo(15f, 18.81f, 13.63f, 19.16f, 12f, 19.16f)
            curveTo(8.87f, 19.16f, 6.22f, 17.05f, 5.27f, 13.91f)
            lineTo(1.29f, 13.91f)
            lineTo(1.29f, 16.09f)
            curveTo(3.26f, 21.3f, 7.31f, 24f, 12f, 24f)
            close()
        }
        path(fill = SolidColor(Color(0xFFFBBC05))) {
            moveTo(5.27f, 13.91f)
            curveTo(5.02f, 13.19f, 4.9f, 12.43f, 4.9f, 11.64f)
            curveTo(4.9f, 10.85f, 5.02f, 10.09f, 5.27f, 9.37f)
            lineTo(5.27f, 7.19f)
            lineTo(1.29f, 7.19f)
            curveTo(0.47f, 8.81f, 0f, 10.66f, 0f, 12.62f)
            curveTo(0f, 14.58f, 0.47f, 16.43f, 1.29f, 18.05f)
            lineTo(5.27f, 13.91f)
            close()
        }
        path(fill = SolidColor(Color(0xFFEA4335))) {
            moveTo(12f, 4.12f)
            curveTo(13.77f, 4.12f, 15.35f, 4.74f, 16.6f, 5.92f)
            lineTo(19.93f, 2.69f)
            curveTo(17.95f, 0.78f, 15.24f, -0.25f, 12f, -0.25f)
            curveTo(7.31f, -0.25f, 3.26f, 2.46f, 1.29f, 7.19f)
            lineTo(5.27f, 9.37f)
            curveTo(6.22f, 6.23f, 8.87f, 4.12f, 12f, 4.12f)
            close()
        }
    }.build()

/**
 * Holds no state of its own: every value comes from the caller and every change goes back through
 * a callback. mode and codeSent decide which controls appear. For example, REGISTER before a code
 * shows email, password, confirm password and the register hint. After the code is sent it shows a
 * locked email field, the code field, resend and back.
 */
@Composable
private fun AuthForm(
    email: String,
    onEmailChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit,
    confirmPassword: String,
    onConfirmPasswordChange: (String) -> Unit,
    code: String,
    onCodeChange: (String) -> Unit,
    newPassword: String,
    onNewPasswordChange: (String) -> Unit,
    mode: AuthMode,
    codeSent: Boolean,
    busy: Boolean,
    workingButton: WorkingButton?,
    error: AuthUiError?,
    hintRes: Int,
    resendCooldown: Int,
    onSubmit: () -> Unit,
    onResend: () -> Unit,
    onBack: () -> Unit,
    onSwitchMode: (AuthMode) -> Unit,
    showForgotPassword: Boolean,
    onForgotPassword: () -> Unit,
) {
    // Shown only before a code is sent and outside RESET. SignInScreen passes showForgotPassword
    // only in LOGIN, so in practice this button appears on the login form alone.
    if (showForgotPassword && mode != AuthMode.RESET && !codeSent) {
        OutlinedButton(
            onClick = onForgotPassword,
            enabled = !busy,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The spinner appears only on the button that started the running action. The other
            // buttons stay plain and are merely disabled through !busy.
            BusyLabel(
                status = stringResource(R.string.quamemex_auth_forgot_password),
                busy = busy && workingButton == WorkingButton.FORGOT_PASSWORD,
            )
        }
        HorizontalDivider()
    }
    // Locked once a code is sent, so the address the code went to stays the one sent with
    // verification. submit trims it before use.
    OutlinedTextField(
        value = email,
        onValueChange = onEmailChange,
        enabled = !busy && !codeSent,
        singleLine = true,
        label = { Text(stringResource(R.string.quamemex_auth_email_label)) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        modifier = Modifier.fillMaxWidth(),
    )
    // Asked for in LOGIN and in the first REGISTER step. RESET never asks for the current
    // password.
    if (mode != AuthMode.RESET && !codeSent) {
        PasswordField(
            value = password,
            onValueChange = onPasswordChange,
            label = R.string.quamemex_auth_password_label,
            busy = busy,
        )
    }
    // The confirm field and register hint appear only in the first registration step. Length and
    // match are checked only on submit, by registrationPasswordErrorCode.
    if (mode == AuthMode.REGISTER && !codeSent) {
        PasswordField(
            value = confirmPassword,
            onValueChange = onConfirmPasswordChange,
            label = R.string.quamemex_auth_confirm_password_label,
            busy = busy,
        )
        Text(
            stringResource(R.string.quamemex_auth_register_hint),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.tertiary,
        )
    }
    // The code field uses a numeric, masked keyboard. In RESET the new password is collected in
    // this same step, so one submit verifies the code and sets the password.
    if (codeSent) {
        OutlinedTextField(
            value = code,
            onValueChange = onCodeChange,
            enabled = !busy,
            singleLine = true,
            label = { Text(stringResource(R.string.quamemex_auth_code_label)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth(),
        )
        if (mode == AuthMode.RESET) {
            PasswordField(
                value = newPassword,
                onValueChange = onNewPasswordChange,
                label = R.string.quamemex_auth_new_password_label,
                busy = busy,
            )
        }
    }
    // A hint resource of 0 means there is nothing to show.
    if (hintRes != 0) {
        Text(
            stringResource(hintRes),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.primary,
        )
    }
    // The order of branches matters. Any error with a retry delay shows the countdown message,
    // whatever its code. Known code strings come next, and status is used only when no code
    // matches. Example: code "rate_limited" with retryAfterSeconds 30 shows the retry-after text
    // with 30, not the generic rate-limit text. The blank code with status 0 that runAuth stores
    // for unexpected failures falls to the network message. "account_exists" and "email_taken"
    // share one message.
    error?.let { displayError ->
        Text(
            when {
                displayError.retryAfterSeconds != null -> {
                    stringResource(R.string.quamemex_auth_error_retry_after, displayError.retryAfterSeconds)
                }
                displayError.code == "verification_rate_limited" ||
                    displayError.code == "temporarily_throttled" -> {
                    stringResource(R.string.quamemex_auth_error_rate_limited)
                }
                displayError.code == "invalid_credentials" -> {
                    stringResource(R.string.quamemex_auth_error_credentials)
                }
                displayError.code == "account_exists" -> {
                    stringResource(R.string.quamemex_auth_error_email_taken)
                }
                displayError.code == "email_invalid" -> {
                    stringResource(R.string.quamemex_auth_error_email)
                }
                displayError.code == "password_invalid" -> {
                    stringResource(R.string.quamemex_auth_error_password)
                }
                displayError.code == "password_mismatch" -> {
                    stringResource(R.string.quamemex_auth_error_password_mismatch)
                }
                displayError.code == "account_not_found" -> {
                    stringResource(R.string.quamemex_auth_error_account_not_found)
                }
                displayError.code == "email_taken" -> {
                    stringResource(R.string.quamemex_auth_error_email_taken)
                }
                displayError.code == "verification_invalid" ||
                    displayError.code == "code_invalid" ||
                    displayError.code == "verification_expired" -> {
                    stringResource(R.string.quamemex_auth_error_code)
                }
                displayError.code == "rate_limited" -> {
                    stringResource(R.string.quamemex_auth_error_rate_limited)
                }
                displayError.code == "session_expired" ||
                    displayError.code == "session_revoked" -> {
                    stringResource(R.string.quamemex_auth_error_session_expired)
                }
                displayError.code == "device_replaced" -> {
                    stringResource(R.string.quamemex_auth_error_device_replaced)
                }
                displayError.code == "device_identity_conflict" -> {
                    stringResource(R.string.quamemex_auth_error_device_identity_conflict)
                }
                displayError.code == "device_revoked" -> {
                    stringResource(R.string.quamemex_auth_error_device_revoked)
                }
                displayError.code == "google_auth_failed" -> {
                    stringResource(R.string.quamemex_auth_error_google)
                }
                displayError.code == "quota_exhausted" -> {
                    stringResource(R.string.quamemex_auth_error_quota)
                }
                displayError.code == "maintenance" ||
                    displayError.code == "feature_disabled" -> {
                    stringResource(R.string.quamemex_auth_error_maintenance)
                }
                displayError.code == "email_not_configured" ||
                    displayError.code == "email_configuration" -> {
                    stringResource(R.string.quamemex_auth_error_email_configuration)
                }
                displayError.code == "email_transient" ||
                    displayError.code == "email_unavailable" -> {
                    stringResource(R.string.quamemex_auth_error_email_transient)
                }
                displayError.code == "email_quota" -> {
                    stringResource(R.string.quamemex_auth_error_email_quota)
                }
                displayError.code == "email_suppressed" -> {
                    stringResource(R.string.quamemex_auth_error_email_suppressed)
                }
                displayError.code == "google_email_linked_elsewhere" -> {
                    stringResource(R.string.quamemex_auth_error_google_linked_elsewhere)
                }
                displayError.code == "google_no_credential" -> {
                    stringResource(R.string.quamemex_auth_error_google_no_credential)
                }
                // Reached only when no code string matched. Any 5xx gives the server message. 401
                // gives the session message, and every other status gives the network message.
                displayError.status >= 500 -> {
                    stringResource(R.string.quamemex_auth_error_server)
                }
                displayError.status == 401 -> {
                    stringResource(R.string.quamemex_auth_error_session_expired)
                }
                else -> {
                    stringResource(R.string.quamemex_auth_error_network)
                }
            },
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.error,
        )
    }
    // LOGIN needs email and password. Before a code, RESET needs only the email, and REGISTER
    // needs both password fields non-blank. After a code, exactly six characters of code are
    // required, and reset also needs a new password. Only the length is checked: "12345" keeps the
    // button disabled, while any six characters enable it.
    val canSubmit = !busy && email.isNotBlank() && when {
        mode == AuthMode.LOGIN -> password.isNotBlank()
        !codeSent -> mode == AuthMode.RESET ||
            (password.isNotBlank() && confirmPassword.isNotBlank())
        else -> if (mode == AuthMode.REGISTER) {
            code.length == 6
        } else {
            code.length == 6 && newPassword.isNotBlank()
        }
    }
    Button(
        onClick = onSubmit,
        enabled = canSubmit,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // The label follows the same order as the screen title. A sent code in REGISTER means
        // verify. Any other sent code is the reset step, because sendVerificationCode returns
        // before setting codeSent in LOGIN. RESEND and FORGOT_PASSWORD are not in the spinner set
        // here.
        BusyLabel(
            status = when {
                codeSent && mode == AuthMode.REGISTER -> {
                    stringResource(R.string.quamemex_auth_verify_button)
                }
                codeSent -> stringResource(R.string.quamemex_auth_reset_button)
                mode == AuthMode.LOGIN -> stringResource(R.string.quamemex_auth_sign_in_button)
                mode == AuthMode.RESET -> stringResource(R.string.quamemex_auth_send_reset)
                else -> stringResource(R.string.quamemex_auth_register_button)
            },
            busy = busy && (
                workingButton == WorkingButton.PRIMARY ||
                    workingButton == WorkingButton.REGISTER ||
                    workingButton == WorkingButton.VERIFY ||
                    workingButton == WorkingButton.RESET
                ),
        )
    }
    // Resend is allowed only once the countdown reaches 0 and nothing is running. Until then its
    // label shows the remaining whole seconds.
    if (codeSent) {
        OutlinedButton(
            onClick = onResend,
            enabled = !busy && resendCooldown == 0,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                if (resendCooldown > 0) {
                    stringResource(R.string.quamemex_auth_resend_cooldown, resendCooldown)
                } else {
                    stringResource(R.string.quamemex_auth_resend)
                },
            )
        }
    }
    // The bottom link depends on the step. In the code step it is Back. LOGIN offers switches to
    // REGISTER and RESET. The first step of REGISTER or RESET offers a return to LOGIN. Every
    // switch goes through onSwitchMode, which also clears the fields.
    if (codeSent) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            TextButton(
                onClick = onBack,
                enabled = !busy,
                modifier = Modifier.heightIn(min = 48.dp),
            ) {
                Text(stringResource(R.string.quamemex_auth_back))
            }
        }
    } else if (mode == AuthMode.LOGIN) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            TextButton(
                onClick = { onSwitchMode(AuthMode.REGISTER) },
                enabled = !busy,
                modifier = Modifier.heightIn(min = 48.dp),
            ) {
                Text(stringResource(R.string.quamemex_auth_need_account))
            }
        }
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            TextButton(
                onClick = { onSwitchMode(AuthMode.RESET) },
                enabled = !busy,
                modifier = Modifier.heightIn(min = 48.dp),
            ) {
                Text(stringResource(R.string.quamemex_auth_forgot_password))
            }
        }
    } else {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            TextButton(
                onClick = { onSwitchMode(AuthMode.LOGIN) },
                enabled = !busy,
                modifier = Modifier.heightIn(min = 48.dp),
            ) {
                Text(stringResource(R.string.quamemex_auth_have_account))
            }
        }
    }
}

/**
 * Masked single-line password input, disabled while an action runs. label is a string resource id.
 */
@Composable
private fun PasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    label: Int,
    busy: Boolean,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        enabled = !busy,
        singleLine = true,
        label = { Text(stringResource(label)) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        visualTransformation = PasswordVisualTransformation(),
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Local check run before a registration code is requested. Length is checked first, so a short
 * password reports password_invalid even if the two fields differ. The range 8..128 counts
 * String.length and is inclusive. Examples: a 7-character password gives "password_invalid".
 * "abcd1234" against "abcd1235" gives "password_mismatch". A valid, matching pair gives null.
 */
internal fun registrationPasswordErrorCode(
    password: String,
    confirmPassword: String,
): String? = when {
    password.length !in 8..128 -> "password_invalid"
    password != confirmPassword -> "password_mismatch"
    else -> null
}

/**
 * Owns the state of the whole flow and the suspend actions that change it. AuthForm and
 * SignedInSection only read it and call back.
 */
@Composable
internal fun SignInScreen(onBack: () -> Unit, repository: AuthRepository) {
    // The system back gesture leaves the screen through the same onBack that a successful sign-in
    // calls.
    BackHandler(onBack = onBack)
    QuameMexTheme {
        val scope = rememberCoroutineScope()
        // Read again on each recomposition and passed to the two start calls in
        // sendVerificationCode.
        val locale = Locale.getDefault().toLanguageTag()
        // The field texts, cooldown, busy flag and error use plain remember and are reset when the
        // activity is recreated. Only mode and codeSent use rememberSaveable and survive.
        var email by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        var confirmPassword by remember { mutableStateOf("") }
        var code by remember { mutableStateOf("") }
        var newPassword by remember { mutableStateOf("") }
        var mode by rememberSaveable { mutableStateOf(AuthMode.LOGIN) }
        var codeSent by rememberSaveable { mutableStateOf(false) }
        // Wall-clock time in milliseconds until which resending is blocked.
        var cooldownUntil by remember { mutableLongStateOf(0L) }
        // Whole seconds left before resend is allowed. The LaunchedEffect below derives it from
        // cooldownUntil, and the resend button displays it.
        var resendCooldown by remember { mutableStateOf(0) }
        var busy by remember { mutableStateOf(false) }
        // The button whose action is running, or null when idle. AuthForm uses it to choose which
        // button shows the spinner.
        var workingButton by remember { mutableStateOf<WorkingButton?>(null) }
        var error by remember { mutableStateOf<AuthUiError?>(null) }
        // String resource id of the info line under the fields. 0 hides it.
        var hint by remember { mutableIntStateOf(0) }
        // Non-null while the repository holds a session. It makes the signed-in card appear above
        // the form.
        val signedIn by repository.session.collectAsState()
        // Used when switching mode. Unlike the Back callback, it also clears the email and the
        // cooldown. It leaves busy alone, so an action already running still finishes.
        fun clearTransientState() {
            email = ""
            password = ""
            confirmPassword = ""
            code = ""
            codeSent = false
            cooldownUntil = 0L
            error = null
            hint = 0
        }
        // Stores the error for display. A retry delay can only push the resend deadline later,
        // never earlier, because of maxOf. Example: retryAfterSeconds 30 at time T ms gives
        // T+30000, unless an earlier deadline already lies beyond that.
        fun recordError(cause: AuthException) {
            val retryAfterSeconds = cause.retryAfterSeconds
            error = AuthUiError(cause.code, cause.status, retryAfterSeconds)
            if (retryAfterSeconds != null) {
                cooldownUntil = maxOf(cooldownUntil, retryAfterSeconds * 1000L + System.currentTimeMillis())
            }
        }
        // In REGISTER, the local password check runs first. If it fails, it stores a status-400
        // error and makes no network call. LOGIN returns with no effect. On success the screen
        // enters the code step, empties any old code, shows the code-sent hint and starts the
        // resend cooldown. Exceptions from the client are not caught here; they propagate to
        // runAuth.
        suspend fun sendVerificationCode() {
            if (mode == AuthMode.REGISTER) {
                registrationPasswordErrorCode(password, confirmPassword)?.let {
                    error = AuthUiError(it, 400, null)
                    return
                }
            }
            val result: VerificationStartResult = when (mode) {
                AuthMode.LOGIN -> return
                AuthMode.REGISTER -> repository.client.startRegistration(email.trim(), password, locale)
                AuthMode.RESET -> repository.client.startPasswordReset(email.trim(), locale)
            }
            codeSent = true
            code = ""
            hint = R.string.quamemex_auth_code_sent
            // The server delay is used if given, otherwise 60 seconds. Example: null at time T
            // sets T+60000, so the resend button first shows 60.
            cooldownUntil = (result.retryAfterSeconds ?: 60) * 1000L + System.currentTimeMillis()
        }
        // Restarts whenever codeSent or the deadline changes, so a new deadline restarts the
        // countdown. It stops at zero, and it does not run when no code has been sent or the
        // deadline is 0.
        LaunchedEffect(codeSent, cooldownUntil) {
            while (codeSent && cooldownUntil > 0L) {
                // Rounds up: 59001 ms left gives (59001+999)/1000 = 60, and 1 ms left still shows
                // 1. coerceAtLeast(0) turns a passed deadline into 0 rather than a negative count.
                val seconds = ((cooldownUntil - System.currentTimeMillis()).coerceAtLeast(0) + 999L) / 1000L
                resendCooldown = seconds.toInt()
                if (seconds <= 0L) break
                delay(1_000)
            }
        }
        // Runs one action at a time. busy is set before the coroutine starts, so a second tap in
        // the same frame is ignored. Old error and hint are cleared first. The coroutine lives in
        // the composition scope and is cancelled if the screen leaves. A non-null session closes
        // the screen. A null result keeps the screen open.
        fun runAuth(
            action: suspend () -> AuthSession?,
            button: WorkingButton,
        ) {
            if (busy) return
            busy = true
            workingButton = button
            error = null
            hint = 0
            scope.launch {
                try {
                    val session = action()
                    if (session != null) {
                        onBack()
                    }
                } catch (cause: CancellationException) {
                    // Cancellation is rethrown so that leaving the screen is not reported as an
                    // error.
                    throw cause
                } catch (cause: AuthException) {
                    recordError(cause)
                } catch (cause: Throwable) {
                    // Any other failure gets a blank code and status 0. AuthForm shows that as the
                    // network message.
                    error = AuthUiError("", 0, null)
                } finally {
                    // Runs on success, failure and cancellation alike, so the form is never left
                    // disabled.
                    busy = false
                    workingButton = null
                }
            }
        }
        // The trimmed email is captured when the button is tapped. The two request-code branches
        // return null so the screen stays open for the code step. The final branch is RESET after
        // the code was sent. Whether verify or reset closes the screen depends on the session the
        // repository returns.
        fun submit() {
            val trimmedEmail = email.trim()
            when {
                mode == AuthMode.LOGIN -> runAuth({
                    repository.login(trimmedEmail, password)
                }, WorkingButton.PRIMARY)
                mode == AuthMode.REGISTER && !codeSent -> runAuth({
                    sendVerificationCode()
                    null
                }, WorkingButton.REGISTER)
                mode == AuthMode.REGISTER -> runAuth({
                    repository.completeRegistration(trimmedEmail, code, password)
                }, WorkingButton.VERIFY)
                mode == AuthMode.RESET && !codeSent -> runAuth({
                    sendVerificationCode()
                    null
                }, WorkingButton.RESET)
                else -> runAuth({
                    repository.passwordResetVerify(
                        trimmedEmail,
                        code,
                        newPassword,
                    )
                }, WorkingButton.RESET)
            }
        }
        Scaffold { paddingValues ->
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // Height breakpoints. Example: 500dp is compact but not compact-top, so the top
                // gap is 12dp, the header gap 8dp and the icon 48dp. Below 420dp the top gap
                // shrinks to 8dp.
                val compactHeight = maxHeight < 560.dp
                val compactTop = maxHeight < 420.dp
                val topGap = when {
                    compactTop -> 8.dp
                    compactHeight -> 12.dp
                    else -> 24.dp
                }
                val headerGap = if (compactHeight) 8.dp else 16.dp
                val scrollState = rememberScrollState()
                // imePadding and navigationBarsPadding come after verticalScroll, so they add
                // space inside the scrolled content. The bottom of the form can then be scrolled
                // clear of the keyboard and the navigation bar.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues)
                        .quamemexResponsiveContentPadding()
                        .quamemexSurfaceScrollbar(scrollState)
                        .verticalScroll(scrollState)
                        .imePadding()
                        .navigationBarsPadding()
                        .padding(vertical = topGap),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        imageVector = QuameMexIcons.positioned(compactHeight),
                        contentDescription = stringResource(R.string.quamemex_product_name),
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size(if (compactHeight) 48.dp else 64.dp),
                    )
                    Spacer(Modifier.height(headerGap))
                    // The title follows the same branch order as the primary button label, so the
                    // two always describe the same step.
                    Text(
                        stringResource(
                            when {
                                codeSent && mode == AuthMode.REGISTER -> {
                                    R.string.quamemex_auth_verify_title
                                }
                                codeSent -> R.string.quamemex_auth_reset_title
                                mode == AuthMode.LOGIN -> R.string.quamemex_auth_title
                                mode == AuthMode.RESET -> R.string.quamemex_auth_reset_request_title
                                else -> R.string.quamemex_auth_register_title
                            },
                        ),
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Spacer(Modifier.height(if (compactHeight) 4.dp else 8.dp))
                    // Any code step uses the reset subtitle, including registration verification.
                    // The first REGISTER and RESET steps share the register subtitle.
                    Text(
                        stringResource(
                            when {
                                codeSent -> R.string.quamemex_auth_reset_subtitle
                                mode == AuthMode.LOGIN -> R.string.quamemex_auth_subtitle
                                else -> R.string.quamemex_auth_register_subtitle
                            },
                        ),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                    // Sign-out in the card below uses runAuth with PRIMARY, so the form's main
                    // button shows the spinner during sign-out. It returns null, so the screen
                    // stays open.
                    Spacer(Modifier.height(headerGap))
                    // While signed in, the account and its sign-out come first.
                    signedIn?.let { current ->
                        SignedInSection(
                            session = current,
                            onSignOut = { runAuth({ repository.signOut(); null }, WorkingButton.PRIMARY) },
                            enabled = !busy,
                        )
                        Spacer(Modifier.height(headerGap))
                    }
                    // The card fills narrow screens but stops at 480dp on wide ones.
                    Surface(
                        modifier = Modifier.fillMaxWidth().widthIn(max = 480.dp),
                        shape = MaterialTheme.shapes.large,
                        color = MaterialTheme.colorScheme.surfaceContainerLow,
                    ) {
                        val formGap = if (compactHeight) 10.dp else 16.dp
                        Column(
                            modifier = Modifier.padding(if (compactHeight) 16.dp else 24.dp),
                            verticalArrangement = Arrangement.spacedBy(formGap),
                        ) {
                            // Each field callback also clears the error and hint, so a stale
                            // message disappears as soon as the user edits.
                            AuthForm(
                                email = email,
                                onEmailChange = { email = it; error = null; hint = 0 },
                                password = password,
                                onPasswordChange = { password = it; error = null; hint = 0 },
                                confirmPassword = confirmPassword,
                                onConfirmPasswordChange = { confirmPassword = it; error = null; hint = 0 },
                                code = code,
                                onCodeChange = { code = it; error = null; hint = 0 },
                                newPassword = newPassword,
                                onNewPasswordChange = { newPassword = it; error = null; hint = 0 },
                                mode = mode,
                                codeSent = codeSent,
                                busy = busy,
                                workingButton = workingButton,
                                error = error,
                                hintRes = hint,
                                resendCooldown = resendCooldown,
                                onSubmit = ::submit,
                                onResend = {
                                    runAuth({
                                        // Resend uses the same path as the first request. In
                                        // REGISTER it checks the still-held passwords again, and
                                        // on success it replaces the cooldown deadline. RESEND is
                                        // outside the primary button's spinner set, so during
                                        // resend the buttons are only disabled.
                                        sendVerificationCode()
                                        null
                                    }, WorkingButton.RESEND)
                                },
                                onBack = {
                                    codeSent = false
                                    password = ""
                                    confirmPassword = ""
                                    code = ""
                                    newPassword = ""
                                    error = null
                                    hint = 0
                                },
                                onSwitchMode = { target ->
                                    mode = target
                                    clearTransientState()
                                },
                                showForgotPassword = mode == AuthMode.LOGIN,
                                onForgotPassword = {
                                    mode = AuthMode.RESET
                                    clearTransientState()
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the signed-in email, a plan status line and a sign-out button disabled while an action
 * runs. Plan and state are compared as plain strings. A plan other than "free" or "pro" shows the
 * pending text.
 */
@Composable
internal fun SignedInSection(
    session: AuthSession,
    onSignOut: () -> Unit,
    enabled: Boolean,
) {
    QuameMexCard(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text all width not used by the button, so a long email wraps up
            // to three lines and then ends with an ellipsis.
            Column(modifier = Modifier.weight(1f).padding(end = 16.dp)) {
                Text(
                    stringResource(R.string.quamemex_auth_signed_in_prefix, session.user.email),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    when {
                        // The frozen-quota case must come before plain "free", or it would never
                        // match. The same holds for the two "pro" states before plain "pro".
                        session.plan == "free" && session.subscriptionState == "quota_frozen" -> {
                            stringResource(R.string.quamemex_account_free_frozen)
                        }
                        session.plan == "free" -> stringResource(R.string.quamemex_account_free)
                        session.plan == "pro" && session.subscriptionState == "cancel_benefit_pending" ->
                            stringResource(R.string.quamemex_account_subscription_cancelling)
                        session.plan == "pro" &&
                            session.subscriptionState == "payment_issue_grace" ->
                            stringResource(R.string.quamemex_account_subscription_payment_issue)
                        session.plan == "pro" -> stringResource(R.string.quamemex_account_subscription_active)
                        else -> stringResource(R.string.quamemex_account_plan_pending)
                    },
                    style = MaterialTheme.typography.labelLarge,
                    color = if (session.plan == "pro") {
                        // Pro plans use the secondary color. Free and unrecognized plans use the
                        // primary color.
                        MaterialTheme.colorScheme.secondary
                    } else {
                        MaterialTheme.colorScheme.primary
                    },
                )
            }
            OutlinedButton(
                onClick = onSignOut,
                enabled = enabled,
                modifier = Modifier.heightIn(min = 48.dp),
            ) {
                Text(stringResource(R.string.quamemex_auth_sign_out))
            }
        }
    }
}
