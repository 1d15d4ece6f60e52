/*
 * Draws the inner content of the sign-in screen's main button. It shows a small spinner while the
 * primary button is working, and otherwise a label chosen from the auth mode and whether the code
 * step is active.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.mojikey.keyboard.R

@Composable
internal fun RowScope.SignInScreenButtonContent(
    isWorking: Boolean,
    button: WorkingButton,
    mode: AuthMode,
    isCodeStep: Boolean,
) {
    // The spinner needs both conditions, so a different working button still shows the text label
    // here.
    if (isWorking && button == WorkingButton.PRIMARY) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp,
        )
    } else {
        Text(text = stringResource(
            id = when {
                // Branch order matters: LOGIN always shows sign-in regardless of isCodeStep. Other
                // modes show send-code before the code step. After that, REGISTER gives
                // verify-create and any other mode gives reset.
                mode == AuthMode.LOGIN -> R.string.quamemex_auth_sign_in_action
                !isCodeStep -> R.string.quamemex_auth_send_code
                mode == AuthMode.REGISTER -> R.string.quamemex_auth_verify_create
                else -> R.string.quamemex_auth_reset_action
            },
        ))
    }
}
