/*
 * Asks Credential Manager for a Google ID credential and returns its ID token, turning library
 * failures into AuthException codes. A user cancellation is rethrown unchanged, so callers can
 * tell it apart from real failures.
 */
package app.quamemex.keyboard.product.auth

import android.content.Context

import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

internal class GoogleSignInCredentialProvider(private val context: Context) {
    private val serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
    private val credentialManager = CredentialManager.create(context)

    suspend fun requestIdToken(): String? {
        require(serverClientId.length > 0) { "serverClientId should not be empty" }
        // Offers every Google account on the device, not only previously authorized ones, and
        // never signs in until the user picks an account.
        val option = GetGoogleIdOption.Builder()
            .setServerClientId(serverClientId)
            .setFilterByAuthorizedAccounts(false)
            .setAutoSelectEnabled(false)
            .build()
        val request = GetCredentialRequest(listOf(option))
        val response = try {
            credentialManager.getCredential(context, request)
        } catch (error: GetCredentialCancellationException) {
            // The subclass catches must come before the GetCredentialException clause, which would
            // otherwise also catch the cancellation and no-credential cases.
            throw error
        } catch (error: NoCredentialException) {
            throw AuthException("google_no_credential")
        } catch (error: GetCredentialException) {
            throw AuthException("google_auth_failed")
        }
        val credential = response.credential
        return try {
            val data = credential.data
            // A credential whose data is not a Google ID token fails parsing and is reported as
            // google_auth_failed.
            GoogleIdTokenCredential.createFrom(data).idToken
        } catch (error: GoogleIdTokenParsingException) {
            throw AuthException("google_auth_failed")
        }
    }
}
