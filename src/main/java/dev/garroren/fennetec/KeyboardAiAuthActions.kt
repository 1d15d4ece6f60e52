/*
 * Suspend wrappers that forward session restore and sign-out to the given AuthRepository
 * unchanged.
 */
package dev.garroren.fennetec

import app.quamemex.keyboard.product.auth.AuthRepository

internal object KeyboardAiAuthActions {
    suspend fun restoreSession(repository: AuthRepository) =
        repository.restoreSession()

    suspend fun signOut(repository: AuthRepository) {
        repository.signOut()
    }
}
