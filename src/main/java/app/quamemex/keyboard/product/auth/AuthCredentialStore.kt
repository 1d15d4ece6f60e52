package app.quamemex.keyboard.product.auth

import app.quamemex.keyboard.product.ai.SharedPreferencesAiTelemetryStorage

/** Where the credential state is kept: the auth preferences and the cipher that seals it. */
internal class AuthCredentialStore(
    val storage: SharedPreferencesAiTelemetryStorage,
    val cipher: AuthCredentialCipher,
)
