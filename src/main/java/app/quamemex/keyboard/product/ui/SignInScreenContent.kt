/*
 * Builds the sign-in screen: a Scaffold with a top bar and a snackbar host whose body receives the
 * repository, the coroutine scope, the credential provider and all form state. It watches the
 * repository session and reruns closeWhenSignedIn whenever the session value changes. It also
 * keeps a resend deadline and a clock value, and from these it derives the whole seconds shown
 * before another code may be requested.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.auth.GoogleSignInCredentialProvider
import app.quamemex.keyboard.product.locale.LocalQuameMexRuntimeLocaleController

import kotlin.math.ceil

/**
 * callback goes both to the top bar and to the session check.
 */
internal class SignInScreenContent(
    private val repository: AuthRepository,
    val callback: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        val callback = callback
        val coroutineScope = rememberCoroutineScope()
        val configuration = LocalConfiguration.current
        // Reading the locale sources ties this content to locale changes.
        LocalQuameMexRuntimeLocaleController.current?.override
        configuration.locales[0].toLanguageTag()
        val sessionState = repository.session.collectAsState()
        // Because it is keyed on the session value, the effect is cancelled and relaunched each
        // time the session changes, so the check sees the latest value.
        LaunchedEffect(sessionState.value) {
            closeWhenSignedIn(sessionState, callback)
        }
        val context = LocalContext.current
        val snackbarHostState = remember { SnackbarHostState() }
        val credentialProvider = remember { GoogleSignInCredentialProvider(context) }
        // status, mode, code and resendDeadline use rememberSaveable, so they survive activity
        // recreation. The other fields use remember and reset after recreation, so a typed email
        // and password are not kept.
        val status = rememberSaveable { mutableStateOf<String?>(null) }
        val refreshEmail = remember { mutableStateOf("") }
        val email = remember { mutableStateOf("") }
        val password = remember { mutableStateOf("") }
        val sentEmail = remember { mutableStateOf("") }
        val mode = rememberSaveable { mutableStateOf("") }
        val code = rememberSaveable { mutableStateOf("") }
        val isLoading = remember { mutableStateOf(false) }
        val errorMessage = remember { mutableStateOf<String?>(null) }
        val infoMessage = remember { mutableStateOf<String?>(null) }
        val attempt = remember { mutableIntStateOf(0) }
        val resendDeadline = rememberSaveable { mutableLongStateOf(0L) }
        // now starts at the time of first composition; resendSeconds only changes when now or
        // resendDeadline is written.
        val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
        // The effect is relaunched whenever a new deadline is stored, which cancels the previous
        // countdown.
        LaunchedEffect(resendDeadline.longValue) {
            tickResendCountdown(resendDeadline, now)
        }
        // Whole seconds left until a new code may be requested, never below zero.
        val remaining = resendDeadline.longValue - now.longValue
        // With 2500 ms left this gives ceil(2.5) = 3. A deadline already 200 ms past gives 0, and
        // so does the initial deadline of 0.
        val resendSeconds = ceil((if (remaining < 0L) 0L else remaining) / 1000.0).toInt()
        Scaffold(
            topBar = { SignInTopBar(callback) },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = MaterialTheme.colorScheme.background,
        ) { padding ->
            SignInScreenBody(
                padding,
                coroutineScope,
                repository,
                status,
                resendSeconds,
                mode,
                code,
                resendDeadline,
                context,
                credentialProvider,
                sessionState,
                isLoading,
                infoMessage,
                refreshEmail,
                email,
                password,
                sentEmail,
                errorMessage,
                attempt,
                snackbarHostState,
            )
        }
    }
}
