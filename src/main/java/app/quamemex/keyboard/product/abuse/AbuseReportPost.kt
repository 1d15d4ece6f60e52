package app.quamemex.keyboard.product.abuse

import app.quamemex.keyboard.ai.AiError
import app.quamemex.keyboard.ai.AuthorizationFailure
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * POSTs the report with the session's v1 signature. No session, or one the gateway refuses, is
 * SignedOut; 429, 5xx and I/O failures are retryable failures.
 */
internal fun postAbuseReport(sender: AndroidAbuseReportSender, category: String, description: String?): AbuseReportSubmitResult {
    val authorizer = sender.authorizer.invoke() ?: return AbuseReportSubmitResult.SignedOut
    val body = sender.json.encodeToString(AbuseReportRequest.serializer(), AbuseReportRequest(category, description))
        .toByteArray(Charsets.UTF_8)
    return try {
        val request = Request.Builder().url(sender.url).post(body.toRequestBody("application/json".toMediaType()))
        runBlocking { authorizer.authorizeRequest("POST", AndroidAbuseReportSender.PATH, body, null) }
            .forEach { (name, value) -> request.header(name, value) }
        sender.client.newCall(request.build()).execute().use { response ->
            when {
                response.isSuccessful -> AbuseReportSubmitResult.Success(
                    sender.json.decodeFromString(AbuseReportReceipt.serializer(), response.body.string()).receiptId,
                )
                response.code == 401 -> AbuseReportSubmitResult.SignedOut
                else -> AbuseReportSubmitResult.Failure(retryable = response.code == 429 || response.code >= 500)
            }
        }
    } catch (failure: AuthorizationFailure) {
        if (failure.error == AiError.Protocol("request_authorization_failed")) {
            AbuseReportSubmitResult.SignedOut
        } else {
            AbuseReportSubmitResult.Failure(retryable = true)
        }
    } catch (failure: IOException) {
        AbuseReportSubmitResult.Failure(retryable = true)
    }
}
