/*
 * Keeps one encrypted JSON credential state under the "session_token" preference and turns it into
 * an Empty, Ready, PendingActivation or PendingRefresh state. The public methods take the monitor
 * and work through readStateLocked, which decrypts, parses, migrates version 1 records and
 * recovers pending states past their deadline. They also use writeStateLocked, which validates,
 * serializes as version 2, encrypts and commits. commitPending and invalidateIfCurrent write only
 * when the freshly read state equals the caller's expected state. Stored data that cannot be
 * decrypted or decoded is removed and read back as an implicit Empty state with revision zero.
 */
package app.quamemex.keyboard.product.auth

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

/**
 * Durable owner of session credentials. The credential state is stored encrypted and carries a
 * revision; pending transactions are committed or invalidated only if the stored state still equals
 * the state the caller expects.
 */
internal class StoredAuthCredentialsCodec(private val storage: AuthCredentialStore) {
    /**
     * Guards every read-modify-write of the stored token; the internal Locked methods take no lock
     * themselves, so any caller of them must already hold this monitor.
     */
    internal val monitor = Any()

    /**
     * Reading can also write, because migration of a version 1 record and recovery of an expired
     * pending state both persist their result.
     */
    fun readState(now: Long): StoredAuthState = synchronized(monitor) {
        readStateLocked(now)
    }

    /**
     * Compare-and-set commit: next is written only if the current stored state still equals
     * expected, and onCommitted runs inside the lock and only after the write has been committed.
     */
    fun commitPending(expected: StoredAuthState, next: StoredAuthState.Ready, now: Long, onCommitted: (StoredAuthCredentials) -> Unit): Boolean =
        synchronized(monitor) {
            // Empty or Ready expectations throw IllegalArgumentException here, before anything is
            // read.
            require(expected is StoredAuthState.PendingActivation || expected is StoredAuthState.PendingRefresh) {
                "Only a pending transaction can commit"
            }
            // An expected pending state that has passed its deadline is rewritten by
            // readStateLocked into Empty or Ready with a higher revision, so it no longer matches
            // and the method returns false.
            if (readStateLocked(now) != expected) return false
            writeStateLocked(next)
            onCommitted(next.credentials)
            true
        }

    /**
     * Replaces whatever state equals expected with an Empty state one revision higher; for
     * example, a current Ready at revision 4 becomes Empty at revision 5 with changedAt set to
     * now.
     */
    fun invalidateIfCurrent(expected: StoredAuthState, now: Long, onInvalidated: () -> Unit): Boolean =
        synchronized(monitor) {
            val current = readStateLocked(now)
            if (current != expected) return false
            // A now of zero or less makes requireTimestamp throw at this point, after the
            // comparison but before any write.
            writeStateLocked(
                StoredAuthState.Empty(
                    (current.revision + 1L).requireRevision(),
                    now.requireTimestamp(),
                ),
            )
            // The callback runs only after the write succeeded, because writeStateLocked throws
            // when the commit is refused.
            onInvalidated()
            true
        }

    internal fun readStateLocked(now: Long): StoredAuthState {
        val preferences = storage.storage.preferences
        // A missing token reads as Empty at revision 0, and now is raised to at least 1 so
        // changedAt stays positive.
        val encrypted = preferences.getString("session_token", null) ?: return StoredAuthState.Empty(0, now.coerceAtLeast(1))
        val decoded = runCatching {
            // The length limit is checked before decryption, so an oversized envelope never
            // reaches the cipher.
            require(encrypted.length <= MAX_ENVELOPE_CHARACTERS) { "Credential envelope is oversized" }
            storage.cipher.decrypt(encrypted).also {
                require(it.size <= MAX_STATE_BYTES) { "Credential state is oversized" }
            }.toString(Charsets.UTF_8).ifBlank { error("Empty credential") }
        }.getOrElse {
            // Clearing an undecryptable token is best effort; any failure here is ignored.
            runCatching {
                // commit writes synchronously and returns false when the write is refused, which
                // is turned into an exception here and then dropped by the surrounding
                // runCatching.
                val cleared = preferences.edit().remove("session_token").commit()
                if (!cleared) error("Could not clear session token")
            }
            // Empty is returned even if clearing did not work, so the same bad token is met again
            // on the next read.
            return StoredAuthState.Empty(0, now.coerceAtLeast(1))
        }
        val (parsed, migrated) = try {
            // Invalid UTF-8 bytes decode to replacement characters that re-encode as three bytes
            // each, so the re-encoded string can be larger than the decrypted bytes and is checked
            // again.
            require(decoded.toByteArray(Charsets.UTF_8).size <= MAX_STATE_BYTES) {
                "Credential state is oversized"
            }
            val root = json.parseToJsonElement(decoded).jsonObject
            // Version 1 has no revision or kind and is migrated; version 2 is the only layout
            // writeStateLocked produces.
            when (val version = root.getValue("version").jsonPrimitive.long) {
                1L -> decodeLegacyReady(root) to true
                2L -> decodeV2(root) to false
                else -> error("Unsupported credential-state version")
            }
        } catch (e: Exception) {
            // Any decoding or validation error lands here, including IllegalStateException from
            // rejectInput. Unlike the decrypt branch, a refused clear here throws to the caller.
            val cleared = preferences.edit().remove("session_token").commit()
            if (!cleared) error("Could not clear session token")
            return StoredAuthState.Empty(0, now.coerceAtLeast(1))
        }
        // The migrated Ready state is rewritten as version 2 at revision 1 before the expiry
        // check, so later reads go through decodeV2.
        if (migrated) writeStateLocked(parsed)
        // A deadline equal to now already counts as expired; for example, deadlineAt 1000 and now
        // 1000 give true. Ready and Empty never expire.
        val expired = when (parsed) {
            is StoredAuthState.PendingActivation -> parsed.deadlineAt <= now
            is StoredAuthState.PendingRefresh -> parsed.deadlineAt <= now
            else -> false
        }
        if (!expired) return parsed
        // An expired activation falls back to empty, an expired refresh to its source credentials.
        val recovered = when (parsed) {
            is StoredAuthState.PendingActivation -> StoredAuthState.Empty((parsed.revision + 1).requireRevision(), now.requireTimestamp())
            is StoredAuthState.PendingRefresh -> StoredAuthState.Ready((parsed.revision + 1).requireRevision(), parsed.source)
            else -> error("Only pending credential states expire")
        }
        // Recovery is persisted so later reads return the recovered state directly; a refused
        // write throws.
        writeStateLocked(recovered)
        return recovered
    }

    internal fun writeStateLocked(state: StoredAuthState) {
        // Validation runs first, so a state that breaks any field or cross-field rule throws
        // before anything is serialized or stored.
        state.validate()
        val serialized = JsonObject(
            buildJsonObject {
            put("version", JsonPrimitive(2))
            // Every kind carries the revision at the top level, where decodeV2 reads it before it
            // looks at kind.
            put("revision", state.revision)
            when (state) {
                is StoredAuthState.Empty -> {
                    put("kind", "empty")
                    put("changedAt", state.changedAt)
                }
                is StoredAuthState.Ready -> {
                    put("kind", "ready")
                    put("credentials", state.credentials.encode())
                }
                is StoredAuthState.PendingActivation -> {
                    // The keys written for each kind must be exactly the set that decodeV2 passes
                    // to requireKeys, since reading rejects both missing and extra fields.
                    put("kind", "pending_activation")
                    put("user", state.user.encode())
                    put("bootstrapToken", state.bootstrapToken)
                    put("rotationOperationId", state.rotationOperationId)
                    put("deviceId", state.deviceId)
                    put("publicKeySpki", state.publicKeySpki)
                    put("appVersion", state.appVersion)
                    put("challengeId", state.challengeId)
                    put("challengeValue", state.challengeValue)
                    put("challengeExpiresAt", state.challengeExpiresAt)
                    put("activationProof", state.activationProof)
                    put("bodyUtf8", state.bodyUtf8)
                    put("createdAt", state.createdAt)
                    put("deadlineAt", state.deadlineAt)
                }
                is StoredAuthState.PendingRefresh -> {
                    put("kind", "pending_refresh")
                    put("source", state.source.encode())
                    put("rotationOperationId", state.rotationOperationId)
                    put("deviceId", state.deviceId)
                    put("publicKeySpki", state.publicKeySpki)
                    put("bodyUtf8", state.bodyUtf8)
                    put("createdAt", state.createdAt)
                    put("deadlineAt", state.deadlineAt)
                }
            }
        }
        ).toString()
        // The plaintext limit of 32 KiB is the same one readStateLocked enforces after decryption.
        require(serialized.toByteArray(Charsets.UTF_8).size <= MAX_STATE_BYTES) { "Credential state is oversized" }
        require(serialized.isNotBlank()) { "Session token must not be blank" }
        val material = serialized.toByteArray(Charsets.UTF_8)
        require(material.size <= MAX_STATE_BYTES) { "Credential state is oversized" }
        val encrypted = storage.cipher.encrypt(material)
        // The envelope limit matches the check done before decryption on read, so a state written
        // here is not rejected on read because of its size.
        require(encrypted.length <= MAX_ENVELOPE_CHARACTERS) { "Credential envelope is oversized" }
        // commit is synchronous; its false result becomes an exception, so callers run their
        // callbacks only after a confirmed write.
        val written = storage.storage.preferences.edit()
            .putString("session_token", encrypted).commit()
        if (!written) error("Could not persist session token")
    }

    companion object {
        /**
         * Largest plaintext state in UTF-8 bytes, 32768.
         */
        private const val MAX_STATE_BYTES = 32 * 1024
        /**
         * Largest encrypted envelope in characters, 65536.
         */
        private const val MAX_ENVELOPE_CHARACTERS = 64 * 1024
        /**
         * Letters, digits, dot, underscore, colon and hyphen, 1 to 128 characters long.
         */
        private val IDENTIFIER = Regex("[A-Za-z0-9._:-]{1,128}")
        /**
         * Letters, digits, underscore and hyphen, 16 to 64 characters long.
         */
        private val OPERATION_ID = Regex("[A-Za-z0-9_-]{16,64}")
        /**
         * Only parseToJsonElement is called on it in this file, so unknown fields are rejected by
         * requireKeys rather than by these settings.
         */
        private val json = Json { ignoreUnknownKeys = false; encodeDefaults = true }

        private fun AuthUser.encode() = JsonObject(
            buildMap {
                put("id", JsonPrimitive(id))
                put("email", JsonPrimitive(email))
            },
        )

        private fun StoredAuthCredentials.encode() = JsonObject(
            buildMap {
                // Session fields are copied into a JsonObject under the key names
                // decodeCredentials expects.
                put("session", JsonObject(buildMap { session.encode().forEach { (key, value) -> put(key, value) } }))
                put("user", user.encode())
            },
        )

        /**
         * A version 1 record holds session and user beside version, with no revision; it becomes a
         * Ready state at revision 1.
         */
        private fun decodeLegacyReady(root: JsonObject): StoredAuthState.Ready {
            root.requireKeys("version", "session", "user")
            return StoredAuthState.Ready(
                revision = 1,
                credentials = decodeCredentials(
                    JsonObject(
                        mapOf(
                            "session" to root.getValue("session"),
                            "user" to root.getValue("user"),
                        ),
                    ),
                ),
            ).also { it.validate() }
        }

        private fun decodeV2(root: JsonObject): StoredAuthState {
            // The revision is checked before the kind, so a stored state of any kind with revision
            // 0 is rejected and the token is cleared.
            val revision = root.long("revision").requireRevision()
            val state = when (root.text("kind")) {
                "empty" -> {
                    // Each branch requires the exact key set for its kind, then checks each
                    // field's range as it builds the state.
                    root.requireKeys("version", "kind", "revision", "changedAt")
                    StoredAuthState.Empty(revision, root.long("changedAt").requireTimestamp())
                }
                "ready" -> {
                    root.requireKeys("version", "kind", "revision", "credentials")
                    StoredAuthState.Ready(
                        revision = revision,
                        credentials = decodeCredentials(root.getValue("credentials").jsonObject),
                    )
                }
                "pending_activation" -> {
                    root.requireKeys(
                        "version", "kind", "revision", "user", "bootstrapToken", "rotationOperationId",
                        "deviceId", "publicKeySpki", "appVersion", "challengeId", "challengeValue",
                        "challengeExpiresAt", "activationProof", "bodyUtf8", "createdAt", "deadlineAt",
                    )
                    StoredAuthState.PendingActivation(
                        revision = revision,
                        user = decodeUser(root.getValue("user").jsonObject),
                        bootstrapToken = root.text("bootstrapToken").requireCredential(),
                        rotationOperationId = root.text("rotationOperationId").requireOperationId(),
                        deviceId = root.text("deviceId").requireIdentifier(),
                        publicKeySpki = root.text("publicKeySpki").requireBounded(8, 2048),
                        appVersion = root.text("appVersion").requireBounded(1, 64),
                        challengeId = root.text("challengeId").requireIdentifier(),
                        challengeValue = root.text("challengeValue").requireBounded(16, 512),
                        challengeExpiresAt = root.long("challengeExpiresAt").requireTimestamp(),
                        activationProof = root.text("activationProof").requireBounded(8, 2048),
                        bodyUtf8 = root.text("bodyUtf8").requireBody(),
                        createdAt = root.long("createdAt").requireTimestamp(),
                        deadlineAt = root.long("deadlineAt").requireTimestamp(),
                    )
                }
                "pending_refresh" -> {
                    root.requireKeys(
                        "version", "kind", "revision", "source", "rotationOperationId", "deviceId",
                        "publicKeySpki", "bodyUtf8", "createdAt", "deadlineAt",
                    )
                    StoredAuthState.PendingRefresh(
                        revision = revision,
                        source = decodeCredentials(root.getValue("source").jsonObject),
                        rotationOperationId = root.text("rotationOperationId").requireOperationId(),
                        deviceId = root.text("deviceId").requireIdentifier(),
                        publicKeySpki = root.text("publicKeySpki").requireBounded(8, 2048),
                        bodyUtf8 = root.text("bodyUtf8").requireBody(),
                        createdAt = root.long("createdAt").requireTimestamp(),
                        deadlineAt = root.long("deadlineAt").requireTimestamp(),
                    )
                }
                else -> error("Unsupported credential-state kind")
            }
            // Validation adds the cross-field rules that the per-field checks do not cover, such
            // as the deadline window and the body matching the stored fields.
            return state.also { it.validate() }
        }

        private fun decodeCredentials(root: JsonObject): StoredAuthCredentials {
            root.requireKeys("session", "user")
            val session = root.getValue("session").jsonObject
            // The session object must hold exactly these five keys, matching what
            // HardenedSession.encode writes.
            session.requireKeys("accessToken", "accessExpiresAt", "refreshToken", "refreshExpiresAt", "deviceId")
            return StoredAuthCredentials(
                HardenedSession(
                    session.text("accessToken").requireCredential(),
                    session.long("accessExpiresAt").requireTimestamp(),
                    session.text("refreshToken").requireCredential(),
                    session.long("refreshExpiresAt").requireTimestamp(),
                    session.text("deviceId").requireIdentifier(),
                ),
                decodeUser(root.getValue("user").jsonObject),
            ).also { it.validate() }
        }

        /**
         * The email is checked only for a length of 3 to 254 characters, not for its format.
         */
        private fun decodeUser(root: JsonObject): AuthUser {
            root.requireKeys("id", "email")
            return AuthUser(
                root.text("id").requireIdentifier(),
                root.text("email").takeIf { it.length in 3..254 }
                    ?: rejectInput("Invalid email"),
            )
        }

        /**
         * Shared by the decode and write paths, so the rules for what may be read and what may be
         * written are the same.
         */
        private fun StoredAuthState.validate() {
            // Revision 0 marks only the implicit Empty returned for a missing or cleared token;
            // the check returns early, so its changedAt is not checked.
            if (revision == 0L) {
                require(this is StoredAuthState.Empty) { "Only an implicit empty state may use revision zero" }
                return
            }
            // The revision must lie in 1 to Long.MAX_VALUE - 1, so the + 1 applied on invalidation
            // or recovery cannot overflow.
            revision.requireRevision()
            when (this) {
                is StoredAuthState.Empty -> changedAt.requireTimestamp()
                is StoredAuthState.Ready -> credentials.validate()
                is StoredAuthState.PendingActivation -> {
                    user.id.requireIdentifier()
                    require(user.email.length in 3..254) { "Invalid email" }
                    bootstrapToken.requireCredential()
                    rotationOperationId.requireOperationId()
                    deviceId.requireIdentifier()
                    publicKeySpki.requireBounded(8, 2048)
                    appVersion.requireBounded(1, 64)
                    challengeId.requireIdentifier()
                    challengeValue.requireBounded(16, 512)
                    challengeExpiresAt.requireTimestamp()
                    activationProof.requireBounded(8, 2048)
                    bodyUtf8.requireBody()
                    // createdAt must be positive and strictly before deadlineAt.
                    require(createdAt.requireTimestamp() < deadlineAt) {
                        "Invalid pending credential deadline"
                    }
                    // The deadline may lie at most 540,000 after createdAt, in the same unit as
                    // the timestamps.
                    require(deadlineAt - createdAt <= 540_000L) { "Invalid pending credential deadline" }
                    // The request body must be a JSON object with exactly these seven keys, each
                    // echoing its stored field, so the body and the stored fields cannot disagree.
                    // A require without a message throws IllegalArgumentException.
                    json.parseToJsonElement(bodyUtf8).jsonObject.let { body ->
                        body.requireKeys("challengeId", "deviceId", "publicKey", "signature", "platform", "appVersion", "rotationOperationId")
                        require(body.text("challengeId") == challengeId)
                        require(body.text("deviceId") == deviceId)
                        require(body.text("publicKey") == publicKeySpki)
                        require(body.text("signature") == activationProof)
                        require(body.text("platform") == "android")
                        require(body.text("appVersion") == appVersion)
                        require(body.text("rotationOperationId") == rotationOperationId)
                    }
                }
                is StoredAuthState.PendingRefresh -> {
                    source.validate()
                    rotationOperationId.requireOperationId()
                    deviceId.requireIdentifier()
                    // A pending refresh must belong to the same device as the session it
                    // refreshes.
                    require(deviceId.equals(source.session.deviceId)) { "Refresh device identity drift" }
                    publicKeySpki.requireBounded(8, 2048)
                    bodyUtf8.requireBody()
                    require(createdAt.requireTimestamp() < deadlineAt) {
                        "Invalid pending credential deadline"
                    }
                    require(deadlineAt - createdAt <= 540_000L) { "Invalid pending credential deadline" }
                    // The body must hold exactly these two keys, and its refresh token must be the
                    // one from the source session.
                    json.parseToJsonElement(bodyUtf8).jsonObject.let { body ->
                        body.requireKeys("refreshToken", "rotationOperationId")
                        require(body.text("refreshToken") == source.session.refreshToken)
                        require(body.text("rotationOperationId") == rotationOperationId)
                    }
                }
            }
        }

        /**
         * These checks are the same ones decodeCredentials applies while it builds credentials.
         */
        private fun StoredAuthCredentials.validate() {
            session.accessToken.requireCredential()
            session.accessExpiresAt.requireTimestamp()
            session.refreshToken.requireCredential()
            session.refreshExpiresAt.requireTimestamp()
            session.deviceId.requireIdentifier()
            user.id.requireIdentifier()
            require(user.email.length in 3..254) { "Invalid email" }
        }

        /**
         * The key names here must match the set decodeCredentials passes to requireKeys.
         */
        private fun HardenedSession.encode() = mapOf(
            "accessToken" to JsonPrimitive(accessToken),
            "accessExpiresAt" to JsonPrimitive(accessExpiresAt),
            "refreshToken" to JsonPrimitive(refreshToken),
            "refreshExpiresAt" to JsonPrimitive(refreshExpiresAt),
            "deviceId" to JsonPrimitive(deviceId),
        )

        /**
         * These overloads let the builder blocks above pass raw strings and longs.
         */
        private fun JsonObjectBuilder.put(key: String, value: String) = put(key, JsonPrimitive(value))
        private fun JsonObjectBuilder.put(key: String, value: Long) = put(key, JsonPrimitive(value))
        /**
         * Compares the sets of keys exactly: a missing key or an extra key both reject the object,
         * and the order of keys does not matter.
         */
        private fun JsonObject.requireKeys(vararg keys: String) {
            require(this.keys == keys.toSet()) { "Unexpected credential-state fields" }
        }
        /**
         * Takes the primitive's content, so a JSON number is also accepted where text is expected.
         */
        private fun JsonObject.text(key: String) = getValue(key).jsonPrimitive.content
        /**
         * Non-integer content throws, and readStateLocked treats that as corrupt data.
         */
        private fun JsonObject.long(key: String) = getValue(key).jsonPrimitive.long
        /**
         * These two internal wrappers expose the revision and timestamp rules outside the
         * companion.
         */
        internal fun requireRevision(revision: Long): Long = revision.requireRevision()
        internal fun requireTimestamp(timestamp: Long): Long = timestamp.requireTimestamp()
        /**
         * For example, 1 passes, while 0 and Long.MAX_VALUE are rejected.
         */
        private fun Long.requireRevision(): Long = takeIf { it >= 1L && it < Long.MAX_VALUE } ?: rejectInput("Invalid revision")
        private fun Long.requireTimestamp(): Long = takeIf { it > 0L } ?: rejectInput("Invalid timestamp")
        /**
         * The limit is counted in UTF-8 bytes, 2 to 8192, not in characters.
         */
        private fun String.requireBody(): String = takeIf { it.toByteArray(Charsets.UTF_8).size in 2..8192 } ?: rejectInput("Invalid auth request body")
        private fun String.requireBounded(minimum: Int, maximum: Int): String = takeIf { it.length in minimum..maximum } ?: rejectInput("Invalid bounded value")
        /**
         * Tokens must be 32 to 512 characters long.
         */
        private fun String.requireCredential(): String = requireBounded(32, 512)
        private fun String.requireOperationId(): String = takeIf { OPERATION_ID.matches(it) } ?: rejectInput("Invalid operation id")
        private fun String.requireIdentifier(): String = takeIf { IDENTIFIER.matches(it) } ?: rejectInput("Invalid identifier")
        /**
         * Throws IllegalStateException, whereas require throws IllegalArgumentException; the catch
         * in readStateLocked handles both.
         */
        private fun rejectInput(message: String): Nothing = throw IllegalStateException(message)
    }
}
