/*
 * Builds the signed headers a device attaches to gateway requests. Each method hashes the body
 * with SHA-256, joins fixed fields with newlines into a canonical string, and has the device
 * identity sign it. The headers come back in a fixed insertion order. The v2 variant extends the
 * canonical string with stream fields from GatewayRequestSigningContext. secureNonce supplies the
 * per-request nonce that both methods take.
 */
package app.quamemex.keyboard.product.auth

import app.quamemex.keyboard.ai.GatewayRequestSigningContext

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale

internal object DeviceRequestSigning {
    fun authorize(
        identity: AndroidKeystoreDeviceIdentity,
        method: String,
        canonicalPath: String,
        body: ByteArray,
        timestamp: Long,
        nonce: String,
    ): LinkedHashMap<String, String> {
        // Only a bare path passes: /v1/chat is accepted, while /v1/chat?x=1 or /v1/chat#a throws
        // IllegalArgumentException.
        require(canonicalPath.startsWith('/') && '?' !in canonicalPath && '#' !in canonicalPath) {
            "Canonical path required"
        }
        val bodyHash = sha256Hex(body)
        // Field order and the newline separator fix the signed bytes, so reordering or changing
        // any field changes the signature. The method is upper-cased with Locale.ROOT, so post
        // becomes POST under any device locale.
        val canonical = listOf(
            "mojikey-request-v1",
            method.uppercase(Locale.ROOT),
            canonicalPath,
            bodyHash,
            timestamp.toString(),
            nonce,
            identity.deviceId,
        ).joinToString("\n")
        return linkedMapOf(
            "X-Mojikey-Device-ID" to identity.deviceId,
            "X-Mojikey-Timestamp" to timestamp.toString(),
            "X-Mojikey-Nonce" to nonce,
            "X-Mojikey-Body-SHA256" to bodyHash,
            "X-Mojikey-Signature" to identity.sign(canonical),
        )
    }

    fun authorizeStreamV2(
        identity: AndroidKeystoreDeviceIdentity,
        method: String,
        canonicalPath: String,
        body: ByteArray,
        timestamp: Long,
        signingContext: GatewayRequestSigningContext,
        nonce: String,
    ): LinkedHashMap<String, String> {
        val attemptId = signingContext.attemptId
        val lastEventId = signingContext.lastEventId
        require(canonicalPath.startsWith('/') && '?' !in canonicalPath && '#' !in canonicalPath) {
            "Canonical path required"
        }
        val bodyHash = sha256Hex(body)
        // Starts with the same fields as v1 under a v2 tag, then appends the signature version,
        // operation, attempt, trace and last event id, so each of these is signed too.
        val canonical = listOf(
            "mojikey-request-v2",
            method.uppercase(Locale.ROOT),
            canonicalPath,
            bodyHash,
            timestamp.toString(),
            nonce,
            identity.deviceId,
            "2",
            signingContext.logicalOperationId,
            attemptId,
            signingContext.traceId,
            lastEventId.toString(),
        ).joinToString("\n")
        // Every signed stream field is also sent as a header, including Last-Event-ID, so the
        // server receives the exact values that went into the signature.
        return linkedMapOf(
            "X-Mojikey-Device-ID" to identity.deviceId,
            "X-Mojikey-Timestamp" to timestamp.toString(),
            "X-Mojikey-Nonce" to nonce,
            "X-Mojikey-Body-SHA256" to bodyHash,
            "X-Mojikey-Signature" to identity.sign(canonical),
            "X-Mojikey-Signature-Version" to "2",
            "X-Mojikey-Stream-Version" to "2",
            "X-Mojikey-Logical-Operation-ID" to signingContext.logicalOperationId,
            "X-Mojikey-Attempt-ID" to attemptId,
            "X-Mojikey-Trace-ID" to signingContext.traceId,
            "Last-Event-ID" to lastEventId.toString(),
        )
    }

    /**
     * 24 random bytes give exactly 32 URL-safe characters with no padding.
     */
    fun secureNonce(): String =
        Base64.encodeToString(
            ByteArray(24).also { SecureRandom().nextBytes(it) },
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
        )

    /**
     * Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters; %02x
     * pads a byte like 0x0a to 0a.
     */
    private fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
