package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Immutable

/**
 * Error state shown by auth-related screens.
 */
@Immutable
data class AuthUiError(
    /** Error code reported for the failure. */
    val code: String,
    /** Numeric status that came with the error. */
    val status: Int,
    /** Optional cooldown before retrying, in seconds; `null` when there is none. */
    val retryAfterSeconds: Int? = null,
)
