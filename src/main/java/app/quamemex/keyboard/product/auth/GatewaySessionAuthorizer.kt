/*
 * Keeps a device-bound gateway session usable and turns it into headers for each outgoing request.
 * Both public entry points run under one mutex, so reading, preparing and committing a refresh
 * never overlap within one instance. Stored state is read through the codec; a session for another
 * device or with a lapsed refresh window is invalidated. When access is near expiry or a refresh
 * was requested, a PendingRefresh is persisted before the server call so an interrupted refresh
 * can resume with the same body. The accountStore callback gates each state change, and
 * onSessionChanged reports a new or cleared session.
 */
package app.quamemex.keyboard.product.auth

import app.quamemex.keyboard.ai.AiError
import app.quamemex.keyboard.ai.AuthorizationFailure
import app.quamemex.keyboard.ai.GatewayRequestSigningContext
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class GatewaySessionAuthorizer(
    private val client: JsonHttpAuthClient,
    private val codec: StoredAuthCredentialsCodec,
    private val identity: AndroidKeystoreDeviceIdentity,
    private val now: () -> Long,
    private val onSessionChanged: (StoredAuthCredentials?) -> Unit,
) {
    /**
     * When set, the next credential read forces a refresh whatever the access expiry; it is
     * volatile because it can be set outside the mutex.
     */
    @Volatile
    var refreshAccessRequested: Boolean = false

    private val nonce: () -> String = DeviceRequestSigning::secureNonce
    private val mutex = Mutex()

    suspend fun restore(accountStore: () -> Boolean): StoredAuthCredentials? =
        mutex.withLock {
            try {
                currentCredentials(accountStore)
            } catch (exception: AuthException) {
                // Terminal codes mean there is no usable session and yield null; others such as
                // activation_pending or session_changed still propagate.
                if (exception.code !in TERMINAL_SESSION_ERRORS) throw exception
                null
            }
        }

    suspend fun authorizeRequest(
        method: String,
        requestPath: String,
        body: ByteArray,
        streamV2Context: GatewayRequestSigningContext?,
    ): Map<String, String> =
        mutex.withLock {
            val credentials =
                try {
                    currentCredentials { true }
                } catch (exception: AuthException) {
                    // A 401 or terminal code becomes a protocol error; anything else, e.g. a 409
                    // session_changed or a 200 invalid_response, is reported as a network failure.
                    val terminal =
                        exception.status == 401 || exception.code in TERMINAL_SESSION_ERRORS
                    throw AuthorizationFailure(
                        if (terminal) AiError.Protocol("request_authorization_failed") else AiError.Network(),
                        exception,
                    )
                } catch (exception: IOException) {
                    throw AuthorizationFailure(AiError.Network(), exception)
                }
            val timestamp = now()
            val authHeaders =
                linkedMapOf(
                    "Authorization" to "Bearer ${credentials.session.accessToken}",
                )
            // The insertion-ordered map keeps Authorization first; the stream v2 signer is used
            // only when a context is given, and each call draws a fresh nonce with the shared
            // timestamp.
            authHeaders +=
                streamV2Context?.let {
                    DeviceRequestSigning.authorizeStreamV2(
                        identity = identity,
                        method = method,
                        canonicalPath = requestPath,
                        body = body,
                        timestamp = timestamp,
                        signingContext = it,
                        nonce = nonce(),
                    )
                } ?: DeviceRequestSigning.authorize(identity, method, requestPath, body, timestamp, nonce())
            authHeaders
        }

    private suspend fun currentCredentials(accountStore: () -> Boolean): StoredAuthCredentials {
        val timestamp = now()
        val state =
            when (val current = codec.readState(timestamp)) {
                is StoredAuthState.Ready -> current
                is StoredAuthState.PendingRefresh -> resumePendingRefresh(current, accountStore)
                is StoredAuthState.PendingActivation -> throw AuthException("activation_pending", 409)
                is StoredAuthState.Empty -> {
                    // Here authorizeRequest passes an accountStore that always returns true, so it
                    // always reports a cleared session.
                    if (accountStore()) onSessionChanged(null)
                    throw AuthException("session_expired", 401)
                }
            }
        if (state.credentials.session.deviceId != identity.deviceId) {
            invalidate(state, timestamp, accountStore)
            throw AuthException("device_replaced", 401)
        }
        // Equality counts as expired: refreshExpiresAt equal to now fails.
        if (state.credentials.session.refreshExpiresAt <= timestamp) {
            invalidate(state, timestamp, accountStore)
            throw AuthException("session_expired", 401)
        }
        // With the 10-minute margin, access expiring 9 minutes from now triggers a refresh while
        // 11 minutes is reused as is.
        if (refreshAccessRequested || state.credentials.session.accessExpiresAt <= timestamp + REFRESH_MARGIN_MILLIS) {
            if (!accountStore()) throw AuthException("session_changed", 409)
            // A random UUID with hyphens stripped gives a 32-character hex rotation id, stored in
            // the pending body so a resumed refresh repeats it.
            val rotationOperationId = UUID.randomUUID().toString().replace("-", "")
            val body =
                buildJsonObject {
                    put("refreshToken", state.credentials.session.refreshToken)
                    put("rotationOperationId", rotationOperationId)
                }.toString()
            val pending =
                StoredAuthState.PendingRefresh(
                    revision = state.revision + 1L,
                    source = state.credentials,
                    rotationOperationId = rotationOperationId,
                    deviceId = identity.deviceId,
                    publicKeySpki = identity.publicKeySpki,
                    bodyUtf8 = body,
                    createdAt = timestamp,
                    deadlineAt = timestamp + REFRESH_DEADLINE_MILLIS,
                )
            // Compare-and-set under the codec monitor: pending is written only if stored state
            // still equals what was read and the next revision is accepted by requireRevision;
            // otherwise another writer won.
            var prepared = false
            synchronized(codec.monitor) {
                if (codec.readStateLocked(timestamp) == state &&
                    pending.revision == StoredAuthCredentialsCodec.requireRevision(state.revision + 1L)
                ) {
                    codec.writeStateLocked(pending)
                    prepared = true
                }
            }
            if (!prepared) throw AuthException("session_changed", 409)
            // Cleared only after the pending state is durably written, so a failed preparation
            // leaves the request standing.
            refreshAccessRequested = false
            return resumePendingRefresh(pending, accountStore).credentials
        }
        return state.credentials
    }

    private suspend fun resumePendingRefresh(
        pending: StoredAuthState.PendingRefresh,
        accountStore: () -> Boolean,
    ): StoredAuthState.Ready {
        val timestamp = now()
        // A pending refresh made with another key pair cannot be completed by this identity, so it
        // is discarded.
        if (pending.deviceId != identity.deviceId || pending.publicKeySpki != identity.publicKeySpki) {
            invalidate(pending, timestamp, accountStore)
            throw AuthException("device_replaced", 401)
        }
        if (!accountStore()) throw AuthException("session_changed", 409)
        val session =
            try {
                refreshWithTransientRetry(pending)
            } catch (exception: AuthException) {
                // Only terminal codes drop stored state; transient failures keep the pending
                // refresh for a later resume.
                if (exception.code in TERMINAL_SESSION_ERRORS) invalidate(pending, now(), accountStore)
                throw exception
            }
        if (session.deviceId != pending.deviceId) throw AuthException("invalid_response", 200)
        if (!accountStore()) throw AuthException("session_changed", 409)
        val credentials = StoredAuthCredentials(session, pending.source.user)
        val ready =
            StoredAuthState.Ready(
                pending.revision,
                credentials,
            )
        // Ready keeps the pending revision; commit fails if the stored state no longer matches the
        // pending one.
        if (!codec.commitPending(pending, ready, now(), onSessionChanged)) {
            throw AuthException("session_changed", 409)
        }
        return ready
    }

    /**
     * At most two attempts: the retry happens only for an IOException or invalid_response, and
     * only before the pending deadline.
     */
    private suspend fun refreshWithTransientRetry(pending: StoredAuthState.PendingRefresh): HardenedSession =
        try {
            refreshDevice(pending)
        } catch (exception: IOException) {
            if (now() >= pending.deadlineAt) throw exception
            refreshDevice(pending)
        } catch (exception: AuthException) {
            if (exception.code != "invalid_response" || now() >= pending.deadlineAt) throw exception
            refreshDevice(pending)
        }

    private suspend fun refreshDevice(pending: StoredAuthState.PendingRefresh): HardenedSession {
        val request = DeviceRefreshRequest(0, pending.bodyUtf8)
        // The network call runs on the IO dispatcher, so the mutex stays held across the request.
        return withContext(Dispatchers.IO) {
            client.refresh(request, identity)
        }
    }

    private fun invalidate(
        expected: StoredAuthState,
        timestamp: Long,
        accountStore: () -> Boolean,
    ) {
        // When accountStore returns false, nothing is cleared and no callback fires.
        if (!accountStore()) return
        codec.invalidateIfCurrent(expected, timestamp) { onSessionChanged(null) }
    }

    private companion object {
        /**
         * 600,000 ms; the deadline below is 540,000 ms, i.e. nine minutes after the pending
         * refresh was created.
         */
        const val REFRESH_MARGIN_MILLIS = 10L * 60L * 1000L
        const val REFRESH_DEADLINE_MILLIS = 540_000L
        val TERMINAL_SESSION_ERRORS = setOf(
            "auth_replay_conflict",
            "auth_replay_expired",
            "invalid_token",
            "invalid_signature",
            "session_expired",
            "session_revoked",
            "device_replaced",
            "device_revoked",
            "refresh_reused",
        )
    }
}
