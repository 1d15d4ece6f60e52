/*
 * Holds the keyboard's signed-in session. At construction it reads stored credentials through a
 * codec and publishes them to a state flow and to GatewaySessionHolder. Each sign-in writes an
 * Empty state with a bumped revision (the fence). Then, under rotationMutex, it gets a bootstrap
 * session, prepares a signed PendingActivation against that fence and activates it, committing
 * Ready only if storage still matches. sessionGeneration is incremented whenever the session is
 * dropped, so a restore started earlier sees it is stale and returns the currently published
 * value. Reads and writes that must agree hold codec.monitor, and network calls run on
 * Dispatchers.IO.
 */
package app.quamemex.keyboard.product.auth

import java.io.IOException
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * adapter is only used to build the codec; the other constructor values are kept and used directly
 * by the sign-in, activation and sign-out paths.
 */
internal class AuthRepository(
    val client: JsonHttpAuthClient,
    adapter: AuthCredentialStore,
    val identity: AndroidKeystoreDeviceIdentity,
    val privateDataCleaner: PrivateDataCleaner,
) {
    companion object {
        /**
         * Activation error codes after which the pending activation is discarded. Any other code
         * leaves it stored, so a later restore or a sign-in with the same email can resume it.
         */
        val TERMINAL_ACTIVATION_ERRORS = setOf(
            "auth_replay_conflict",
            "auth_replay_expired",
            "invalid_token",
            "invalid_signature",
            "session_expired",
            "session_revoked",
            "device_replaced",
            "device_revoked",
        )

        /**
         * The session shown to callers carries just the access token and the user, not the rest of
         * the stored credentials.
         */
        fun StoredAuthCredentials.toAuthSession(): AuthSession = AuthSession(
            session.accessToken,
            user,
        )
    }

    val appVersion: String = "0.1.3"
    /**
     * Every timestamp, deadline check and state read in this class goes through this one clock
     * function.
     */
    val now: () -> Long = System::currentTimeMillis
    val codec = StoredAuthCredentialsCodec(adapter)
    val _session: MutableStateFlow<AuthSession?>
    val session: StateFlow<AuthSession?>
    /**
     * Incremented whenever the stored session is dropped. A restore captures it at the start and
     * compares it again later to find out whether a sign-in, sign-out or invalidation happened in
     * between.
     */
    val sessionGeneration = AtomicLong()
    /**
     * Serializes preparing, resuming and committing activations, so two coroutines never act on
     * the same pending state at once.
     */
    val rotationMutex = Mutex()
    val authorizer: GatewaySessionAuthorizer

    init {
        // Only a Ready state yields credentials at startup; Empty and PendingActivation both start
        // signed out.
        val credentials = (codec.readState(now()) as? StoredAuthState.Ready)?.credentials
        _session = MutableStateFlow(credentials?.toAuthSession())
        session = _session.asStateFlow()
        // Gets publishCredentials as a callback, so credentials it produces reach the same flow
        // and holder.
        authorizer = GatewaySessionAuthorizer(
            client,
            codec,
            identity,
            now,
            ::publishCredentials,
        )
        // Must run after authorizer is assigned, because publishCredentials reads it. It sets the
        // holder from the stored state right at construction.
        publishCredentials(credentials)
    }

    /**
     * Keeps GatewaySessionHolder.current, GatewaySessionHolder.authorizer and the session flow in
     * step. The authorizer is exposed only while credentials exist.
     */
    fun publishCredentials(credentials: StoredAuthCredentials?) {
        GatewaySessionHolder.current = credentials?.session?.accessToken
        GatewaySessionHolder.authorizer = authorizer.takeIf { credentials != null }
        _session.value = credentials?.toAuthSession()
    }

    /**
     * Writes an Empty state one revision past whatever is stored, so revision 4 becomes Empty(5,
     * now). The returned Empty is the fence later steps compare against. The generation bump and
     * the null publish happen inside the monitor, so any restore already in flight will find
     * itself stale.
     */
    fun beginSessionReplacement(): StoredAuthState.Empty {
        val observedAt = now()
        return synchronized(codec.monitor) {
            val current = codec.readStateLocked(observedAt)
            StoredAuthState.Empty(
                StoredAuthCredentialsCodec.requireRevision(current.revision + 1),
                StoredAuthCredentialsCodec.requireTimestamp(observedAt),
            ).also { empty ->
                codec.writeStateLocked(empty)
                sessionGeneration.incrementAndGet()
                publishCredentials(null)
            }
        }
    }

    /**
     * Compares the whole stored state with the fence. Any write since the fence was taken, such as
     * another sign-in or a commit, fails this check with session_changed and status 409.
     */
    fun requireCurrentFence(fence: StoredAuthState.Empty) {
        val observedAt = now()
        val isCurrent = synchronized(codec.monitor) {
            codec.readStateLocked(observedAt) == fence
        }
        if (!isCurrent) {
            throw AuthException("session_changed", 409, null)
        }
    }

    /**
     * A PendingActivation is read again under rotationMutex, because another coroutine may have
     * finished or dropped it while this one waited. If it is still pending it is resumed; Empty
     * restores nothing; any other state goes to the authorizer.
     */
    private suspend fun restoreCredentials(
        requestGeneration: Long,
    ): StoredAuthCredentials? {
        when (val state = codec.readState(now())) {
            is StoredAuthState.PendingActivation -> return rotationMutex.withLock {
                when (val current = codec.readState(now())) {
                    is StoredAuthState.PendingActivation -> resumePendingActivationLocked(current)
                    is StoredAuthState.Empty -> null
                    else -> authorizer.restore { sessionGeneration.get() == requestGeneration }
                }
            }
            is StoredAuthState.Empty -> {
                // The published session is cleared only if no replacement started and storage
                // still holds this exact Empty, checked again inside the monitor.
                if (sessionGeneration.get() == requestGeneration) {
                    synchronized(codec.monitor) {
                        if (
                            codec.readStateLocked(now()) == state &&
                            sessionGeneration.get() == requestGeneration
                        ) {
                            publishCredentials(null)
                        }
                    }
                }
                return null
            }
            else -> Unit
        }
        // Ready and other states go to the authorizer. The lambda lets it check whether the
        // generation moved on while it worked.
        return authorizer.restore { sessionGeneration.get() == requestGeneration }
    }

    /** A restore started in the background: its failures are dropped, a cancellation is not. */
    suspend fun restoreForIme() {
        try {
            restoreSession()
        } catch (exception: CancellationException) {
            throw exception
        } catch (_: Exception) {
        }
    }

    /**
     * Captures the generation first. A session_changed error, or a generation change during the
     * restore, returns whatever session is published now instead of a possibly stale result.
     */
    suspend fun restoreSession(): AuthSession? {
        val requestGeneration = sessionGeneration.get()
        val restored = try {
            restoreCredentials(requestGeneration)
        } catch (exception: AuthException) {
            if (exception.code == "session_changed") {
                return session.value
            }
            throw exception
        }
        if (sessionGeneration.get() != requestGeneration) {
            return session.value
        }
        // When nothing was restored, storage is republished only if it is Ready or Empty and
        // unchanged once the monitor is held. This way an older read never overwrites a newer
        // write.
        if (restored == null) {
            val observedState = codec.readState(now())
            if (observedState is StoredAuthState.Ready) {
                synchronized(codec.monitor) {
                    if (codec.readStateLocked(now()) == observedState) {
                        publishCredentials(observedState.credentials)
                    }
                }
            } else if (observedState is StoredAuthState.Empty) {
                synchronized(codec.monitor) {
                    if (codec.readStateLocked(now()) == observedState) {
                        publishCredentials(null)
                    }
                }
            }
            return session.value
        }
        // Publishes the Ready state currently in storage, and only if it is unchanged under the
        // monitor. If storage is no longer Ready, the current flow value is returned instead.
        val stored = codec.readState(now()) as? StoredAuthState.Ready ?: return session.value
        synchronized(codec.monitor) {
            if (codec.readStateLocked(now()) == stored) {
                publishCredentials(stored.credentials)
            }
        }
        // The caller gets the restored credentials even when publishing was skipped because
        // storage changed between the read and the lock.
        return restored.toAuthSession()
    }

    /**
     * Lets a sign-in for the same email, compared without case, finish an activation left pending
     * instead of starting over. Returns null when nothing matches, so the caller goes on with a
     * fresh sign-in.
     */
    suspend fun resumeMatchingPendingActivation(email: String): AuthSession? {
        val pending = codec.readState(now()) as? StoredAuthState.PendingActivation
            ?: return null
        if (!pending.user.email.equals(email, ignoreCase = true)) return null
        return rotationMutex.withLock {
            // Under the mutex, state is compared with the earlier snapshot. If it is unchanged, it
            // is resumed. A Ready state with the same revision and email means another coroutine
            // already committed this activation. Anything else raises session_changed.
            when (val state = codec.readState(now())) {
                pending -> resumePendingActivationLocked(pending).toAuthSession()
                is StoredAuthState.Ready -> {
                    if (
                        state.revision == pending.revision &&
                        state.credentials.user.email.equals(email, ignoreCase = true)
                    ) {
                        state.credentials.toAuthSession()
                    } else {
                        throw AuthException("session_changed", 409, null)
                    }
                }
                else -> throw AuthException("session_changed", 409, null)
            }
        }
    }

    /**
     * The caller must hold rotationMutex. An activation prepared for another device id or public
     * key cannot be finished by this identity, so it is invalidated if still current and
     * device_replaced is thrown.
     */
    suspend fun resumePendingActivationLocked(
        activation: StoredAuthState.PendingActivation,
    ): StoredAuthCredentials {
        if (
            activation.deviceId != identity.deviceId ||
            activation.publicKeySpki != identity.publicKeySpki
        ) {
            codec.invalidateIfCurrent(activation, now()) {
                sessionGeneration.incrementAndGet()
                publishCredentials(null)
            }
            throw AuthException("device_replaced", 401, null)
        }
        val hardened = try {
            activateWithTransientRetry(activation)
        } catch (exception: AuthException) {
            val code = exception.code
            // A device identity conflict is recovered by resetting the identity and activating
            // again. Terminal codes drop the pending state, and every error except the conflict is
            // rethrown.
            if (code == "device_identity_conflict") {
                return recoverDeviceIdentityConflictLocked(activation, exception)
            }
            if (code in TERMINAL_ACTIVATION_ERRORS) {
                codec.invalidateIfCurrent(activation, now()) {
                    sessionGeneration.incrementAndGet()
                    publishCredentials(null)
                }
            }
            throw exception
        }
        // The returned session must belong to the device that was activated; a mismatch is treated
        // as invalid_response.
        if (hardened.deviceId != activation.deviceId) {
            throw AuthException("invalid_response", 200, null)
        }
        val credentials = StoredAuthCredentials(hardened, activation.user)
        val observedAt = now()
        // commitPending swaps the pending state for Ready at the same revision and publishes it.
        // It returns false if storage changed in the meantime.
        if (
            !codec.commitPending(
                activation,
                StoredAuthState.Ready(activation.revision, credentials),
                observedAt,
                ::publishCredentials,
            )
        ) {
            throw AuthException("session_changed", 409, null)
        }
        return credentials
    }

    /**
     * Makes one extra attempt after an IOException, or after an invalid_response AuthException,
     * but only while the retry deadline has not passed. An IOException at or past the deadline
     * becomes session_expired, and a failure on the extra attempt propagates.
     */
    suspend fun activateWithTransientRetry(
        activation: StoredAuthState.PendingActivation,
    ): HardenedSession {
        return try {
            withContext(Dispatchers.IO) {
                client.activateDevice(activation.bootstrapToken, activation.bodyUtf8)
            }
        } catch (exception: IOException) {
            if (now() >= activation.deadlineAt) {
                throw AuthException("session_expired", 401, null)
            }
            withContext(Dispatchers.IO) {
                client.activateDevice(activation.bootstrapToken, activation.bodyUtf8)
            }
        } catch (exception: AuthException) {
            if (exception.code != "invalid_response" || now() >= activation.deadlineAt) {
                throw exception
            }
            withContext(Dispatchers.IO) {
                client.activateDevice(activation.bootstrapToken, activation.bodyUtf8)
            }
        }
    }

    /**
     * Invalidates the pending state first and stops with session_changed if it was already
     * replaced, so the key reset only runs for the activation that hit the conflict.
     */
    suspend fun recoverDeviceIdentityConflictLocked(
        activation: StoredAuthState.PendingActivation,
        error: AuthException,
    ): StoredAuthCredentials {
        val observedAt = now()
        val invalidated = codec.invalidateIfCurrent(activation, observedAt) {
            sessionGeneration.incrementAndGet()
            publishCredentials(null)
        }
        if (!invalidated) {
            throw AuthException("session_changed", 409, null)
        }
        // Drop every signing key and the stored device identity so a fresh one is created.
        val preferences = identity.preferences
        val aliases = buildSet {
            add(identity.alias)
            preferences.getString("signing_alias", null)?.let { add(it) }
            preferences.getString("signing_rotation_alias", null)?.let { add(it) }
        }
        // Each collected alias is deleted from the Android keystore if present, which covers the
        // current key and any alias recorded for a rotation.
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        for (alias in aliases) {
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias)
            }
        }
        // check throws IllegalStateException if the preferences commit fails, which stops the flow
        // before a new activation is prepared.
        check(
            preferences.edit()
                .remove("device_id")
                .remove("signing_alias")
                .remove("signing_key_version")
                .remove("signing_rotation_id")
                .remove("signing_rotation_alias")
                .remove("signing_rotation_public")
                .remove("signing_rotation_proof")
                .remove("signing_rotation_from")
                .remove("signing_rotation_to")
                .commit(),
        )
        // Reuses the bootstrap token and user. The fence is an Empty at the next revision stamped
        // with the invalidation time, and preparation fails with session_changed unless storage
        // holds exactly that state.
        val bootstrap = AuthSession(activation.bootstrapToken, activation.user)
        val fence = StoredAuthState.Empty(activation.revision + 1, observedAt)
        val next = preparePendingActivationLocked(bootstrap, fence)
        return resumePendingActivationLocked(next)
    }

    /**
     * The caller must hold rotationMutex, and the fence must be the latest Empty written. This
     * checks the fence, fetches a challenge with the bootstrap token, signs it, and stores a
     * PendingActivation at the fence's revision.
     */
    suspend fun preparePendingActivationLocked(
        session: AuthSession,
        fence: StoredAuthState.Empty,
    ): StoredAuthState.PendingActivation {
        requireCurrentFence(fence)
        // A fresh operation id with its dashes removed, sent both inside the signed payload and in
        // the request body.
        val rotationOperationId: String = UUID.randomUUID().toString().replace("-", "")
        val challenge = withContext(Dispatchers.IO) {
            client.requestDeviceChallenge(session.token)
        }
        val observedAt = now()
        // A challenge that has already expired by the local clock is rejected before anything is
        // signed.
        if (challenge.expiresAt <= observedAt) {
            throw AuthException("invalid_response", 200, null)
        }
        val payload = if (rotationOperationId == null) {
            listOf(
                "mojikey-device-activation-v1",
                challenge.id,
                identity.deviceId,
                challenge.value,
            ).joinToString("\n")
        } else {
            // The signed payload is the tag, challenge id, device id, operation id and challenge
            // value, joined by newlines.
            listOf(
                "mojikey-device-activation-v2",
                challenge.id,
                identity.deviceId,
                rotationOperationId,
                challenge.value,
            ).joinToString("\n")
        }
        val signature = identity.sign(payload)
        // LinkedHashMap keeps insertion order, so the body lists fields in this order. The exact
        // string is stored as bodyUtf8 and resent unchanged on each activation attempt.
        val fields = LinkedHashMap<String, JsonElement>()
        fields["challengeId"] = JsonPrimitive(challenge.id)
        fields["deviceId"] = JsonPrimitive(identity.deviceId)
        fields["publicKey"] = JsonPrimitive(identity.publicKeySpki)
        fields["signature"] = JsonPrimitive(signature)
        fields["platform"] = JsonPrimitive("android")
        fields["appVersion"] = JsonPrimitive(appVersion)
        fields["rotationOperationId"] = JsonPrimitive(rotationOperationId)
        val bodyUtf8 = JsonObject(fields).toString()
        val revision = fence.revision
        val expiresAt = challenge.expiresAt
        // For example, with observedAt 1_000_000 and expiresAt 1_200_000 the deadline is
        // min(1_540_000, 1_440_000), which is 1_440_000. The inner minOf keeps the addition from
        // overflowing near Long.MAX_VALUE.
        val activation = StoredAuthState.PendingActivation(
            revision,
            session.user,
            session.token,
            rotationOperationId,
            identity.deviceId,
            identity.publicKeySpki,
            appVersion,
            challenge.id,
            challenge.value,
            expiresAt,
            signature,
            bodyUtf8,
            observedAt,
            // Retry deadline: 9 minutes from now, at most 4 minutes past the challenge expiry.
            minOf(
                observedAt + 540_000L,
                minOf(expiresAt, Long.MAX_VALUE - 240_000L) + 240_000L,
            ),
        )
        // Writes only if storage still holds an Empty at the fence's revision; otherwise the
        // activation is abandoned with session_changed.
        val written = synchronized(codec.monitor) {
            val current = codec.readStateLocked(observedAt)
            if (current is StoredAuthState.Empty && current.revision == revision) {
                codec.writeStateLocked(activation)
                true
            } else {
                false
            }
        }
        if (!written) {
            throw AuthException("session_changed", 409, null)
        }
        return activation
    }

    /**
     * Turns a bootstrap session into activated credentials; the caller must hold rotationMutex.
     */
    suspend fun completeSignInLocked(
        session: AuthSession,
        fence: StoredAuthState.Empty,
    ): AuthSession {
        val activation = preparePendingActivationLocked(session, fence)
        return resumePendingActivationLocked(activation).toAuthSession()
    }

    /**
     * A matching pending activation is resumed first. Otherwise it fences, then checks the fence
     * again under the mutex before calling the server, so a replacement that started while this
     * one waited for the lock aborts it.
     */
    suspend fun login(email: String, password: String): AuthSession {
        resumeMatchingPendingActivation(email)?.let { return it }
        val fence = beginSessionReplacement()
        return rotationMutex.withLock {
            requireCurrentFence(fence)
            val result = withContext(Dispatchers.IO) {
                client.login(email, password)
            }
            completeSignInLocked(result, fence)
        }
    }

    suspend fun completeRegistration(email: String, code: String, password: String): AuthSession {
        resumeMatchingPendingActivation(email)?.let { return it }
        val fence = beginSessionReplacement()
        return rotationMutex.withLock {
            requireCurrentFence(fence)
            val result = try {
                withContext(Dispatchers.IO) {
                    client.completeRegistration(email, code)
                }
            } catch (exception: AuthException) {
                // On code_invalid it falls back to a password login, checking the fence again
                // first since the earlier request took time.
                if (exception.code != "code_invalid") {
                    throw exception
                }
                requireCurrentFence(fence)
                withContext(Dispatchers.IO) {
                    client.login(email, password)
                }
            }
            completeSignInLocked(result, fence)
        }
    }

    /** Sets the new password with the e-mailed code, then signs in with it. */
    suspend fun passwordResetVerify(email: String, code: String, newPassword: String): AuthSession {
        // The reset request runs before any local state changes; if it throws, the stored session
        // is left as it was.
        client.completePasswordReset(email, code, newPassword)
        beginSessionReplacement()
        return login(email, newPassword)
    }

    /**
     * Makes one extra attempt after an IOException, or after a 5xx AuthException with no
     * retryAfterSeconds; other errors propagate. It then follows the login path, keyed by the
     * returned user's email.
     */
    suspend fun signInWithGoogle(credential: String): AuthSession {
        val result = try {
            withContext(Dispatchers.IO) {
                client.signInWithGoogle(credential)
            }
        } catch (exception: IOException) {
            withContext(Dispatchers.IO) {
                client.signInWithGoogle(credential)
            }
        } catch (exception: AuthException) {
            if (
                exception.status !in 500..599 ||
                exception.retryAfterSeconds != null
            ) {
                throw exception
            }
            withContext(Dispatchers.IO) {
                client.signInWithGoogle(credential)
            }
        }
        resumeMatchingPendingActivation(result.user.email)?.let { return it }
        val fence = beginSessionReplacement()
        return rotationMutex.withLock {
            requireCurrentFence(fence)
            completeSignInLocked(result, fence)
        }
    }

    /**
     * Does nothing when signed out. The local session is dropped before the server delete, so if
     * that call throws the user stays signed out locally but private data is not deleted.
     */
    suspend fun deleteAccount() {
        val current = _session.value ?: return
        beginSessionReplacement()
        client.deleteAccount(current.token, identity)
        privateDataCleaner.delete(current.user.id)
    }

    /**
     * Token and user id are captured before the replacement clears them. Local private data is
     * deleted before the server logout, and any logout failure is dropped by runCatching.
     */
    suspend fun signOut() {
        val current = _session.value
        val token = current?.token
        val userId = current?.user?.id
        beginSessionReplacement()
        if (userId != null) {
            privateDataCleaner.delete(userId)
        }
        if (token != null) {
            runCatching { client.logout(token) }
        }
    }

}
