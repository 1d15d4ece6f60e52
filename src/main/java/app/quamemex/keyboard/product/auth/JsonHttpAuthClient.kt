/*
 * Runs a JSON-over-HTTP client for account and device authentication. Each public suspend method
 * moves to the IO dispatcher and either builds a JSON body or takes already-prepared bytes. It
 * sends them through request, or through its own GET for the device challenge; each of these opens
 * a connection, writes the body, reads the status and a bounded JSON body, then disconnects. A
 * Response extension then turns the status and body into a result type, or throws AuthException
 * with the server's error code. Refresh and account deletion also carry headers from
 * DeviceRequestSigning.authorize, computed over the method, path, exact body bytes, clock value
 * and a nonce. The only shared state is immutable configuration.
 */
package app.quamemex.keyboard.product.auth

import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

class JsonHttpAuthClient(endpoint: String) {
    private val connectTimeoutMillis = 10_000
    private val readTimeoutMillis = 15_000
    /**
     * Only bodies passed through toBoundedRequestBytes are checked against this cap; bodies built
     * by post are sent without a size check.
     */
    private val maxRequestBytes = 8_192
    /**
     * readBody compares this against the count of characters read, and drops the whole body to
     * null once the count passes it.
     */
    private val maxResponseBytes = 64 * 1024
    /**
     * Trailing slashes are trimmed so that paths, which all start with '/', do not double it; an
     * endpoint of only slashes trims to empty and fails the require.
     */
    private val baseUrl = endpoint.trimEnd('/').also { require(it.isNotBlank()) { "Endpoint must not be blank" } }
    private val now: () -> Long = System::currentTimeMillis
    private val nonce: () -> String = DeviceRequestSigning::secureNonce

    suspend fun startRegistration(email: String, password: String, locale: String): VerificationStartResult =
        withContext(Dispatchers.IO) { post("/v1/auth/registration/start", buildJsonObject {
            put("email", email); put("password", password); put("locale", locale)
        }).verificationStartResult() }

    suspend fun completeRegistration(email: String, code: String): AuthSession =
        withContext(Dispatchers.IO) { post("/v1/auth/registration/complete", buildJsonObject {
            put("email", email); put("code", code)
        }).authSession() }

    suspend fun startPasswordReset(email: String, locale: String): VerificationStartResult =
        withContext(Dispatchers.IO) { post("/v1/auth/password-reset/start", buildJsonObject {
            put("email", email); put("locale", locale)
        }).verificationStartResult() }

    /**
     * Success is judged on status alone; any response body is ignored.
     */
    suspend fun completePasswordReset(email: String, code: String, newPassword: String) {
        withContext(Dispatchers.IO) {
            post("/v1/auth/password-reset/complete", buildJsonObject {
                put("email", email); put("code", code); put("newPassword", newPassword)
            }).also { response ->
                if (response.status !in 200..299) throw response.exception()
            }
        }
    }

    suspend fun login(email: String, password: String): AuthSession = withContext(Dispatchers.IO) {
        post("/v1/auth/login", buildJsonObject { put("email", email); put("password", password) }).authSession()
    }

    suspend fun signInWithGoogle(idToken: String): AuthSession =
        withContext(Dispatchers.IO) { post("/v1/auth/google", buildJsonObject { put("idToken", idToken) }).authSession() }

    /**
     * Uses its own GET rather than request, so no body is written and no Content-Type is set. A
     * missing or unparsable body raises invalid_response with the real status. Both ids must be
     * non-blank and at most 512 characters, and expiresAt must be positive.
     */
    suspend fun requestDeviceChallenge(token: String): DeviceChallenge = withContext(Dispatchers.IO) {
        val connection = open("/v1/device/challenge", token)
        connection.requestMethod = "GET"
        val response = try {
            val status = connection.responseCode
            Response(status, readBody(connection, status))
        } finally { connection.disconnect() }
        if (response.status !in 200..299) throw response.exception()
        val body = response.body ?: throw AuthException("invalid_response", response.status, null)
        DeviceChallenge(
            body.requiredWire("challengeId"),
            body.requiredWire("challenge"),
            body.requiredWirePositiveLong("expiresAt", response.status),
        )
    }

    suspend fun activateDevice(token: String, bodyUtf8: String): HardenedSession =
        withContext(Dispatchers.IO) {
            // The signed activation body is sent exactly as stored, so a retry resends the same
            // bytes.
            request("/v1/device/register", "POST", bodyUtf8.toBoundedRequestBytes(), token).hardenedSession()
        }

    /**
     * No bearer token is sent, so the signed headers carry the authentication. The body is encoded
     * once, and the same bytes are both signed and sent; re-encoding between the two steps could
     * break the signature match.
     */
    suspend fun refresh(request: DeviceRefreshRequest, identity: AndroidKeystoreDeviceIdentity): HardenedSession =
        withContext(Dispatchers.IO) {
            val body = request.bodyUtf8.toBoundedRequestBytes()
            val headers = DeviceRequestSigning.authorize(identity, "POST", "/v1/auth/refresh", body, now(), nonce())
            request("/v1/auth/refresh", "POST", body, headers = headers).hardenedSession()
        }

    /**
     * Signs an empty DELETE body and also sends the bearer token. The nonce is 24 random bytes,
     * which give 32 characters in unpadded URL-safe Base64. Signing happens on the caller's
     * dispatcher before the switch to IO.
     */
    suspend fun deleteAccount(token: String, identity: AndroidKeystoreDeviceIdentity) {
        val body = ByteArray(0)
        val currentTime = now()
        val nonceBytes = ByteArray(24).also { SecureRandom().nextBytes(it) }
        val nonceValue = Base64.encodeToString(nonceBytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val headers = DeviceRequestSigning.authorize(identity, "DELETE", "/v1/auth/account", body, currentTime, nonceValue)
        withContext(Dispatchers.IO) {
            delete("/v1/auth/account", token, body, headers).also { response ->
                if (response.status !in 200..299) throw response.exception()
            }
        }
    }

    /**
     * Only 200 counts as success here, so any other 2xx status still throws. A null body means
     * neither Content-Type nor output is set.
     */
    suspend fun logout(token: String) {
        withContext(Dispatchers.IO) {
            request("/v1/auth/logout", "POST", null, token).also { response ->
                if (response.status != 200) throw response.exception()
            }
        }
    }

    private fun post(path: String, body: JsonObject, token: String? = null): Response =
        request(path, "POST", body.toString().toByteArray(Charsets.UTF_8), token)

    private fun delete(path: String, token: String, body: ByteArray, headers: Map<String, String>): Response =
        request(path, "DELETE", body, token, headers)

    /**
     * Fails with IllegalArgumentException rather than AuthException; two bytes is the size of the
     * smallest JSON object, "{}".
     */
    private fun String.toBoundedRequestBytes(): ByteArray {
        val bytes = toByteArray(Charsets.UTF_8)
        require(bytes.size in 2..maxRequestBytes) { "Invalid auth request body" }
        return bytes
    }

    private fun request(
        path: String,
        method: String,
        body: ByteArray? = null,
        token: String? = null,
        headers: Map<String, String> = emptyMap(),
    ): Response {
        val connection = open(path, token)
        connection.requestMethod = method
        if (body != null) {
            // An empty array, as in deleteAccount, still gets the Content-Type header but never
            // opens the output stream.
            connection.doOutput = body.isNotEmpty()
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        }
        // Caller headers are applied last, so they replace any Content-Type or Authorization value
        // set earlier.
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        return try {
            if (body != null && body.isNotEmpty()) {
                // The connection buffers the body and sends its Content-Length. Fixed-length
                // streaming would avoid the buffer, but then the JDK's connection drops the error
                // body of a 401, and with it the error code.
                connection.outputStream.use { it.write(body) }
            }
            // Reading the status sends the request; an IOException here, or from the write,
            // reaches the caller after the finally block disconnects.
            val status = connection.responseCode
            Response(status, readBody(connection, status))
        } finally {
            connection.disconnect()
        }
    }

    private fun open(path: String, token: String?): HttpURLConnection {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.connectTimeout = connectTimeoutMillis
        connection.readTimeout = readTimeoutMillis
        connection.setRequestProperty("Accept", "application/json")
        if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
        return connection
    }

    private fun readBody(connection: HttpURLConnection, status: Int): JsonObject? {
        // errorStream can be null when the server sent no error body, and that yields a null body.
        val stream = if (status in 200..299) connection.inputStream else connection.errorStream
        val text = stream?.bufferedReader(Charsets.UTF_8)?.use {
            val output = StringBuilder()
            val buffer = CharArray(4096)
            var total = 0
            var read = it.read(buffer)
            while (read >= 0) {
                total += read
                // Returning from inside use leaves readBody with a null body and still closes the
                // reader. For example, a 70,000-character body reaches 65,536 after sixteen full
                // reads, so the seventeenth read passes the cap.
                if (total > maxResponseBytes) return null
                output.appendRange(buffer, 0, read)
                read = it.read(buffer)
            }
            output.toString()
        } ?: return null
        // Malformed JSON, or a top-level array or primitive, becomes a null body instead of an
        // exception.
        return runCatching { json.parseToJsonElement(text).jsonObject }.getOrNull()
    }

    private fun Response.verificationStartResult(): VerificationStartResult {
        if (status !in 200..299) throw exception()
        // A missing body is read as an empty object, so ok defaults to true and both optional
        // fields become null.
        val body = body ?: buildJsonObject {}
        // runCatching covers an ok value that is an object or array, where jsonPrimitive throws; a
        // non-boolean primitive also falls back to true.
        return VerificationStartResult(
            ok = runCatching { body["ok"]?.jsonPrimitive?.booleanOrNull }.getOrNull() ?: true,
            devCode = body.string("devCode").takeIf { it.isNotBlank() },
            retryAfterSeconds = body.int("retryAfterSeconds").boundedRetryAfter(),
        )
    }

    private fun Response.hardenedSession(): HardenedSession {
        if (status !in 200..299) throw exception()
        val body = body ?: throw AuthException("invalid_response", status, null)
        val device = body.obj("device") ?: throw AuthException("invalid_response", status, null)
        val accessToken = body.requiredWire("accessToken")
        // A missing, non-numeric or zero expiry reads as 0, which fails the positive check and
        // raises invalid_response.
        val accessExpiresAt = body.long("accessExpiresAt").takeIf { it > 0L }
            ?: throw AuthException("invalid_response", status, null)
        val refreshToken = body.requiredWire("refreshToken")
        val refreshExpiresAt = body.long("refreshExpiresAt").takeIf { it > 0L }
            ?: throw AuthException("invalid_response", status, null)
        return HardenedSession(
            accessToken,
            accessExpiresAt,
            refreshToken,
            refreshExpiresAt,
            device.requiredWire("id"),
        )
    }

    private fun Response.authSession(): AuthSession {
        if (status !in 200..299) throw exception()
        // Failures after a successful status are all reported with status 200, whatever the actual
        // 2xx code was.
        val body = body ?: throw AuthException("invalid_response", 200, null)
        val token = body.string("token").takeIf { it.isNotBlank() }
            ?: throw AuthException("invalid_response", 200, null)
        val user = body.obj("user") ?: throw AuthException("invalid_response", 200, null)
        // A missing id or email becomes an empty string rather than an error.
        return AuthSession(token, AuthUser(user.string("id"), user.string("email")))
    }

    private fun Response.exception(): AuthException {
        val error = body?.obj("error")
        // With no usable error code, the status is used; for example, a 503 without an error
        // object gives "http_503".
        val code = error?.string("code")?.takeIf { it.isNotBlank() } ?: "http_$status"
        // A missing retryAfterSeconds reads as 0, and boundedRetryAfter turns 0 into null.
        return AuthException(code, status, (error?.int("retryAfterSeconds") ?: 0).boundedRetryAfter())
    }

    /**
     * Keeps delays from one second to one day; for example, 90,000 becomes null.
     */
    private fun Int.boundedRetryAfter(): Int? = takeIf { it in 1..86_400 }
    /**
     * Returns empty for a missing key, a JSON null or a non-primitive value; a numeric primitive
     * yields its textual form.
     */
    private fun JsonObject.string(key: String): String = (this[key] as? JsonPrimitive)?.contentOrNull.orEmpty()
    /**
     * The 512-character cap applies to tokens and ids; any failure reports status 200.
     */
    private fun JsonObject.requiredWire(key: String): String =
        string(key).takeIf { it.isNotBlank() && it.length <= 512 }
            ?: throw AuthException("invalid_response", 200, null)
    /**
     * Lets the caller supply the status to report, where requiredWire always reports 200.
     */
    private fun JsonObject.requiredWirePositiveLong(key: String, fallbackStatus: Int): Long =
        long(key).takeIf { it > 0L } ?: throw AuthException("invalid_response", fallbackStatus, null)
    /**
     * A missing, non-numeric or out-of-range value reads as 0, so callers treat 0 as absent.
     */
    private fun JsonObject.int(key: String): Int = (this[key] as? JsonPrimitive)?.intOrNull ?: 0
    private fun JsonObject.long(key: String): Long = (this[key] as? JsonPrimitive)?.longOrNull ?: 0L
    private fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject

    private data class Response(val status: Int, val body: JsonObject?)
    private companion object { val json = Json { ignoreUnknownKeys = true } }
}
