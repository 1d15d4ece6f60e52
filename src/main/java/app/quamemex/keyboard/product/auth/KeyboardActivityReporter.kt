/*
 * Reports device activity at most once per UTC day, called after the keyboard view is shown. The
 * report is skipped when input is suppressed, the runtime is disabled, a success is already
 * recorded for today, or the stored retry time has not been reached. Otherwise it asks the
 * authorizer for request headers, POSTs an empty JSON object on the IO dispatcher, and records
 * today's date in preferences. Any failure other than cancellation stores a retry time five
 * minutes ahead.
 */
package app.quamemex.keyboard.product.auth

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class KeyboardActivityReporter(
    context: Context,
    private val endpoint: String,
    private val authorizer: () -> GatewaySessionAuthorizer?,
) {
    private val preferences = context.applicationContext
        .getSharedPreferences("mojikey_keyboard_activity", Context.MODE_PRIVATE)

    private val now: () -> Long = System::currentTimeMillis

    suspend fun reportAfterKeyboardView(
        inputSuppressed: Boolean,
        runtimeDisabled: Boolean,
    ) {
        val now = now()
        // Instant.toString gives ISO-8601 in UTC, so the first ten characters are the date; for
        // example, 0 ms gives "1970-01-01".
        val utcDay = Instant.ofEpochMilli(now).toString().substring(0, 10)
        if (
            inputSuppressed ||
            runtimeDisabled ||
            preferences.getString("last_success_utc_day", null) == utcDay ||
            now < preferences.getLong("next_attempt_at", 0L)
        ) {
            return
        }
        // With no authorizer, the method returns without sending and without setting a retry time.
        val authorizer = authorizer() ?: return
        val request = JSONObject().toString().toByteArray(Charsets.UTF_8)
        try {
            // The headers are built from the same body bytes that are written below, so the body
            // must stay unchanged between these two steps.
            val headers = authorizer.authorizeRequest(
                method = "POST",
                requestPath = "/v1/device/activity",
                body = request,
                streamV2Context = null,
            )
            withContext(Dispatchers.IO) {
                val connection = URL(endpoint + "/v1/device/activity").openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                    connection.outputStream.use { it.write(request) }
                    // A non-2xx status throws IllegalStateException, which the catch below turns
                    // into a five-minute retry delay.
                    check(connection.responseCode in 200..299)
                } finally {
                    connection.disconnect()
                }
            }
            preferences.edit()
                .putString("last_success_utc_day", utcDay)
                .remove("next_attempt_at")
                .apply()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it is not recorded as a failed attempt with a retry
            // delay.
            throw e
        } catch (_: Exception) {
            // Back off for five minutes before the next attempt.
            preferences.edit()
                .putLong("next_attempt_at", now + 5 * 60_000)
                .apply()
        }
    }

}
