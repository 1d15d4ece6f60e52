/*
 * Models the stored sign-in state as a closed set of four variants that all carry a revision, so
 * callers can match on empty, ready, refresh-pending and activation-pending cases. The two pending
 * variants keep the data of an in-progress operation together with createdAt and deadlineAt
 * timestamps. They override toString so that tokens, keys, identifiers and request bodies appear
 * as <redacted> in string output.
 */
package app.quamemex.keyboard.product.auth

internal sealed interface StoredAuthState {
    /**
     * Every variant must supply this value, and it is the only property readable without first
     * matching the variant.
     */
    val revision: Long

    /**
     * Holds no credentials, only a changedAt timestamp besides the revision.
     */
    data class Empty(
        override val revision: Long,
        val changedAt: Long,
    ) : StoredAuthState

    data class Ready(
        override val revision: Long,
        val credentials: StoredAuthCredentials,
    ) : StoredAuthState

    /**
     * Keeps the credentials being refreshed next to the stored UTF-8 request body and its
     * createdAt/deadlineAt window.
     */
    data class PendingRefresh(
        override val revision: Long,
        val source: StoredAuthCredentials,
        val rotationOperationId: String,
        val deviceId: String,
        val publicKeySpki: String,
        val bodyUtf8: String,
        val createdAt: Long,
        val deadlineAt: Long,
    ) : StoredAuthState {
        /**
         * Replaces the generated data-class toString, which would print every field; only revision
         * and the two timestamps show real values.
         */
        override fun toString(): String =
            "PendingRefresh(" +
                "revision=$revision, " +
                "source=<redacted>, " +
                "rotationOperationId=<redacted>, " +
                "deviceId=<redacted>, " +
                "publicKeySpki=<redacted>, " +
                "bodyUtf8=<redacted>, " +
                "createdAt=$createdAt, " +
                "deadlineAt=$deadlineAt" +
                ")"
    }

    data class PendingActivation(
        override val revision: Long,
        val user: AuthUser,
        val bootstrapToken: String,
        val rotationOperationId: String,
        val deviceId: String,
        val publicKeySpki: String,
        val appVersion: String,
        val challengeId: String,
        val challengeValue: String,
        val challengeExpiresAt: Long,
        val activationProof: String,
        val bodyUtf8: String,
        val createdAt: Long,
        val deadlineAt: Long,
    ) : StoredAuthState {
        /**
         * The three challenge fields collapse into one redacted challenge entry, and only
         * revision, createdAt and deadlineAt print real values.
         */
        override fun toString(): String =
            "PendingActivation(" +
                "revision=$revision, " +
                "user=<redacted>, " +
                "bootstrapToken=<redacted>, " +
                "rotationOperationId=<redacted>, " +
                "deviceId=<redacted>, " +
                "publicKeySpki=<redacted>, " +
                "appVersion=<redacted>, " +
                "challenge=<redacted>, " +
                "activationProof=<redacted>, " +
                "bodyUtf8=<redacted>, " +
                "createdAt=$createdAt, " +
                "deadlineAt=$deadlineAt" +
                ")"
    }
}
