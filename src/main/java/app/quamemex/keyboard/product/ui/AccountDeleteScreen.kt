/*
 * Builds the account-deletion screen in Compose: a red danger card whose button opens two
 * confirmation dialogs in a row, and only the second one calls repository.deleteAccount inside a
 * coroutine. All progress and result flags live in remember state in AccountDeleteScreen and flow
 * down to AccountDeleteCard, which only reads them and reports the button click back through
 * onDelete. The flow is fixed: the card click opens the first dialog, its confirm opens the
 * second, and the second's confirm starts the request. The current app theme picks one of two
 * layouts for the same card.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.auth.AuthSession
import app.mojikey.keyboard.R
import kotlinx.coroutines.launch

/**
 * Shared danger color, used at full strength for the title, the failure text and the buttons, and
 * at 45% alpha for the card border.
 */
val AccountDeleteRed = Color(0xFFB3261E)

@Composable
internal fun AccountDeleteScreen(
    repository: AuthRepository,
    session: AuthSession,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Decides the layout below: with INK_LIME the back bar scrolls with the list, otherwise it
    // stays fixed above it.
    val isInkLime = LocalQuameMexAppTheme.current == QuameMexAppTheme.INK_LIME

    val scope = rememberCoroutineScope()
    // Set true only while the delete coroutine runs. It disables the card button and keeps both
    // dialogs from rendering.
    var isLoading by remember { mutableStateOf(false) }
    var showFirstDialog by remember { mutableStateOf(false) }
    var showSecondDialog by remember { mutableStateOf(false) }
    // isDeleted and deleteFailed are written only by the delete coroutine and never cleared here,
    // so a success keeps the card button disabled for the life of this composition.
    var isDeleted by remember { mutableStateOf(false) }
    var deleteFailed by remember { mutableStateOf(false) }
    // Holds what the user typed in the second dialog. It is reset to empty each time the first
    // dialog is confirmed, so an earlier attempt's text never enables the final button.
    var confirmText by remember { mutableStateOf("") }
    // Text the user has to type before the final delete button is enabled
    val requiredConfirmText = stringResource(R.string.quamemex_account_delete_confirm2_required)

    if (isInkLime) {
        // The back bar is just the first list item here, so it scrolls away with the card.
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .background(LocalQuameMexAppPalette.current.background),
            contentPadding = PaddingValues(horizontal = 20.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item {
                ProductBackBar(title = null, onBack = onBack)
            }
            item {
                AccountDeleteCard(isLoading, isDeleted, deleteFailed, onDelete = { showFirstDialog = true })
            }
        }
    } else {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(LocalQuameMexAppPalette.current.background),
        ) {
            ProductBackBar(title = null, onBack = onBack)
            // weight(1f) gives the list the height left under the fixed back bar. Top padding is
            // left out because the bar already sits above it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 14.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                item {
                    AccountDeleteCard(isLoading, isDeleted, deleteFailed, onDelete = { showFirstDialog = true })
                }
            }
        }
    }

    // Gated on !isLoading so neither dialog can come back while a delete request is in flight.
    if (showFirstDialog && !isLoading) {
        // Confirming here only hands off to the second dialog: it closes this one, clears
        // confirmText, then opens the next, so no request starts from this step.
        AlertDialog(
            onDismissRequest = { showFirstDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        showFirstDialog = false
                        confirmText = ""
                        showSecondDialog = true
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AccountDeleteRed,
                    ),
                ) {
                    Text(stringResource(R.string.quamemex_account_delete_title))
                }
            },
            dismissButton = {
                TextButton(onClick = { showFirstDialog = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.quamemex_account_delete_title)) },
            text = { Text(stringResource(R.string.quamemex_account_delete_body)) },
        )
    }

    // The final button is enabled only when the trimmed input matches requiredConfirmText ignoring
    // case. For a required text of "Delete", typing "  DELETE " trims to "DELETE" and matches,
    // while "Delet" does not.
    if (showSecondDialog && !isLoading) {
        AlertDialog(
            onDismissRequest = { showSecondDialog = false },
            confirmButton = {
                Button(
                    enabled = confirmText.trim().equals(requiredConfirmText, ignoreCase = true),
                    onClick = {
                        showSecondDialog = false
                        scope.launch {
                            // The dialog is already closed before launch, and isLoading is set
                            // inside the coroutine. The card therefore shows its spinner once the
                            // coroutine starts running.
                            isLoading = true
                            try {
                                // isDeleted becomes true only if deleteAccount returns without
                                // throwing.
                                repository.deleteAccount()
                                isDeleted = true
                            } catch (e: Exception) {
                                // Any Exception from the call lands here. The card then shows the
                                // failure text, and because isDeleted stays false, the button
                                // becomes clickable again for a retry.
                                deleteFailed = true
                            } finally {
                                // Runs on both success and failure, so the button never stays
                                // stuck in the loading state.
                                isLoading = false
                            }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AccountDeleteRed,
                    ),
                ) {
                    Text(stringResource(R.string.quamemex_account_delete_title))
                }
            },
            dismissButton = {
                TextButton(onClick = { showSecondDialog = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.quamemex_account_delete_title)) },
            text = {
                OutlinedTextField(
                    value = confirmText,
                    onValueChange = { confirmText = it },
                    label = { Text(requiredConfirmText) },
                )
            },
        )
    }
}

/** The danger card: title, explanation and the button that starts the two confirmations. */
@Composable
private fun AccountDeleteCard(isLoading: Boolean, isDeleted: Boolean, deleteFailed: Boolean, onDelete: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        border = BorderStroke(1.dp, AccountDeleteRed.copy(alpha = 0.45f)),
        colors = CardDefaults.cardColors(containerColor = LocalQuameMexAppPalette.current.surface),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
        ) {
            Text(
                text = stringResource(R.string.quamemex_account_delete_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = AccountDeleteRed,
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.quamemex_account_delete_body),
                style = MaterialTheme.typography.bodyMedium,
                color = LocalQuameMexAppPalette.current.onSurfaceVariant,
            )
            // The failure message and its spacer appear only after a failed attempt, between the
            // body text and the button.
            if (deleteFailed) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = stringResource(R.string.quamemex_account_delete_failed),
                    style = MaterialTheme.typography.bodyMedium,
                    color = AccountDeleteRed,
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Disabled while a request runs or after a successful delete. In those states onDelete
            // cannot reopen the first dialog.
            Button(
                onClick = onDelete,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(16.dp),
                enabled = !isLoading && !isDeleted,
                colors = ButtonDefaults.buttonColors(
                    containerColor = AccountDeleteRed,
                ),
            ) {
                // While loading, an 18dp spinner takes the place of the label, tinted onPrimary so
                // it stands out on the red button.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(18.dp)
                            .padding(2.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                } else {
                    Text(stringResource(R.string.quamemex_account_delete_title))
                }
            }
        }
    }
}
