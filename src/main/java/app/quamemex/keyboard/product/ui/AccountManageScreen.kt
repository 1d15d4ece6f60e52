/*
 * Renders the account page: a back bar and, when a session is given, a card with the account
 * e-mail and a sign-out button. The sign-out runs in the screen's coroutine scope. The signingOut
 * flag disables the button while the sign-out runs, and onBack closes the page once signOut
 * returns. With a null session the list is empty and only the back bar shows.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.auth.AuthSession
import kotlinx.coroutines.launch

/** The signed-in account: its e-mail and sign-out. Signing out closes the page. */
@Composable
internal fun AccountManageScreen(
    authRepository: AuthRepository,
    session: AuthSession?,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalQuameMexAppPalette.current
    // This scope is cancelled when the screen leaves composition, so a sign-out launched from it
    // is tied to this screen's lifetime.
    val scope = rememberCoroutineScope()
    // Blocks a second tap while a sign-out is running. The flag survives recomposition but starts
    // false again if the screen re-enters composition.
    var signingOut by remember { mutableStateOf(false) }
    Column(modifier.fillMaxSize().background(palette.background)) {
        ProductBackBar(title = null, onBack = onBack)
        LazyColumn(
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 14.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // With no session nothing is added, so the list stays empty.
            if (session != null) {
                item {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(18.dp),
                        colors = CardDefaults.cardColors(containerColor = palette.surface),
                        border = BorderStroke(1.dp, palette.outlineVariant),
                    ) {
                        Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
                            Text(
                                stringResource(R.string.quamemex_profile_account),
                                color = palette.onBackground,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Spacer(Modifier.height(10.dp))
                            DetailRow(stringResource(R.string.quamemex_auth_email_label), session.user.email)
                            Spacer(Modifier.height(10.dp))
                            // The flag is set before the coroutine launches, so the button
                            // disables on the very next recomposition.
                            TextButton(
                                onClick = {
                                    signingOut = true
                                    scope.launch {
                                        // finally clears the flag even if signOut throws. onBack
                                        // sits after the try, so it runs only when signOut returns
                                        // normally.
                                        try {
                                            authRepository.signOut()
                                        } finally {
                                            signingOut = false
                                        }
                                        onBack()
                                    }
                                },
                                enabled = !signingOut,
                            ) {
                                Text(stringResource(R.string.quamemex_auth_sign_out))
                            }
                        }
                    }
                }
            }
        }
    }
}

/** A label and its value on one line. */
@Composable
internal fun DetailRow(label: String, value: String) {
    // SpaceBetween pins the label to the start and the value to the end. The two Texts share the
    // row width and wrap rather than truncate.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = MaterialTheme.typography.bodyMedium, color = LocalQuameMexAppPalette.current.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyMedium, color = LocalQuameMexAppPalette.current.onSurface)
    }
}
