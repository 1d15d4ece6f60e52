/*
 * Draws the sign-in screen's scrollable body: a header card for the current auth mode, then either
 * a signed-in section with sign-out or the full authentication form. All state lives with the
 * caller as MutableState holders. This composable reads their current values for display and hands
 * the holders themselves to action and handler objects, which write changes back. Each handler is
 * wrapped in remember, so the same instance survives recomposition until one of its listed keys
 * changes.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.auth.AuthSession
import app.quamemex.keyboard.product.auth.GoogleSignInCredentialProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Two inputs look alike but are passed differently. tabIndex is a plain Int forwarded as
 * pageIndex, while selectedTab is a holder whose intValue is read here and whose holder goes to
 * the actions that change it.
 */
@Composable
internal fun SignInScreenBody(
    paddingValues: PaddingValues,
    repository: AuthRepository,
    scope: CoroutineScope,
    sessionState: MutableState<AuthSession?>,
    busy: MutableState<Boolean>,
    signingOut: MutableState<Boolean>,
    workingButton: MutableState<WorkingButton?>,
    authError: MutableState<AuthUiError?>,
    selectedTab: MutableIntState,
    tabIndex: Int,
    authMode: MutableState<AuthMode>,
    email: MutableState<String>,
    password: MutableState<String>,
    confirmPassword: MutableState<String>,
    resetCode: MutableState<String>,
    newPassword: MutableState<String>,
    cooldownEnd: MutableLongState,
    context: Context,
    googleCredentialProvider: GoogleSignInCredentialProvider,
    snackbarHostState: SnackbarHostState,
) {
    // The Google button is offered only when serverClientId has non-whitespace text. An empty or
    // all-space id disables it.
    val googleSignInEnabled = googleCredentialProvider.serverClientId.isNotBlank()
    // The first padding applies the caller's insets before filling and scrolling. The second
    // padding adds 20dp horizontal and 16dp vertical space inside the scrolled content.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The header reads authMode.value, so switching modes recomposes this card.
        QuameMexCard(
            modifier = Modifier.fillMaxWidth(),
            containerColor = MaterialTheme.colorScheme.primaryContainer,
        ) { SignInCardContent(authMode.value) }

        // The value is copied to a local so the null check smart-casts it. Reading it here also
        // subscribes this body, so signing in or out swaps the two sections.
        val session = sessionState.value
        if (session != null) {
            SignedInSection(
                session = session,
                onSignOut = remember(scope, repository) {
                    // This action is rebuilt only when scope or repository changes. The signingOut
                    // and authError holders it captures come from the build that created it.
                    SignOutAction(scope = scope, signingOut = signingOut, repository = repository, authError = authError)
                },
                signingOut = signingOut.value,
            )
        } else {
            val emailValue = email.value
            // Only this handler is keyed on its field holder. The four handlers below have no
            // keys, so each is created once and keeps the holders it first received. Every handler
            // also gets authError.
            val onEmailChange = remember(email) { FieldChangeHandler(email, authError) }
            val passwordValue = password.value
            val onPasswordChange = remember { FieldChangeHandler(password, authError) }
            val confirmValue = confirmPassword.value
            val onConfirmChange = remember { FieldChangeHandler(confirmPassword, authError) }
            val resetCodeValue = resetCode.value
            val onResetCodeChange = remember { FieldChangeHandler(resetCode, authError) }
            val newValue = newPassword.value
            val onNewChange = remember { FieldChangeHandler(newPassword, authError) }
            AuthForm(
                emailInput = emailValue,
                onEmailInputChange = onEmailChange,
                passwordInput = passwordValue,
                onPasswordInputChange = onPasswordChange,
                confirmInput = confirmValue,
                onConfirmInputChange = onConfirmChange,
                resetCodeInput = resetCodeValue,
                onResetCodeInputChange = onResetCodeChange,
                newPasswordInput = newValue,
                onNewPasswordInputChange = onNewChange,
                mode = authMode.value,
                busy = busy.value,
                signingOut = signingOut.value,
                workingButton = workingButton.value,
                authError = authError.value,
                selectedTab = selectedTab.intValue,
                pageIndex = tabIndex,
                onSubmitForgot = remember(scope, authMode, repository, email, busy, "en", cooldownEnd, context) {
                    // The forgot and reset submit callbacks build SignInAction from identical
                    // arguments. Each has its own remember, so they are separate instances. The
                    // constant "en" key never triggers a rebuild. Holders that are not keys, such
                    // as password or snackbarHostState, are not refreshed if the caller replaces
                    // them.
                    SignInAction(
                        authMode = authMode, email = email, password = password, confirmPassword = confirmPassword,
                        resetCode = resetCode, newPassword = newPassword, busy = busy, cooldownEnd = cooldownEnd,
                        repository = repository, scope = scope, signingOut = signingOut, workingButton = workingButton,
                        authError = authError, selectedTab = selectedTab, snackbarHostState = snackbarHostState,
                        context = context,
                    )
                },
                onSubmitReset = remember(scope, authMode, repository, email, "en", busy, cooldownEnd, context) {
                    // This has the same construction as the forgot callback but a different key
                    // order, which does not change when it is rebuilt.
                    SignInAction(
                        authMode = authMode, email = email, password = password, confirmPassword = confirmPassword,
                        resetCode = resetCode, newPassword = newPassword, busy = busy, cooldownEnd = cooldownEnd,
                        repository = repository, scope = scope, signingOut = signingOut, workingButton = workingButton,
                        authError = authError, selectedTab = selectedTab, snackbarHostState = snackbarHostState,
                        context = context,
                    )
                },
                onResetCode = remember(busy) { ResetAction(authError = authError, selectedTab = selectedTab, busy = busy, resetCode = resetCode) },
                onTabSelected = remember(busy, cooldownEnd, authMode) {
                    // This handler receives the password, confirm, reset-code and new-password
                    // holders but not email. It is rebuilt when busy, cooldownEnd or authMode is
                    // replaced.
                    TabChangeHandler(authMode, password, confirmPassword, resetCode, newPassword, busy, cooldownEnd, authError, selectedTab)
                },
                googleSignInEnabled = googleSignInEnabled,
                onGoogleSignIn = remember(scope, repository, googleCredentialProvider, cooldownEnd) {
                    // Google sign-in gets cooldownEnd and selectedTab but not busy, and it uses
                    // workingButton for its progress state. It is rebuilt when scope, repository,
                    // provider or cooldownEnd changes.
                    GoogleSignInAction(
                        workingButton = workingButton, authError = authError,
                        repository = repository, scope = scope, signingOut = signingOut,
                        selectedTab = selectedTab, provider = googleCredentialProvider, cooldownEnd = cooldownEnd,
                    )
                },
            )
        }
    }
}
