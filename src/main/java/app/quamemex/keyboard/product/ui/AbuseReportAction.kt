package app.quamemex.keyboard.product.ui

import app.quamemex.keyboard.product.abuse.AndroidAbuseReportSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds the abuse report callback; the report is sent on the IO dispatcher. */
internal fun abuseReportAction(
    abuseReportSender: AndroidAbuseReportSender,
): suspend (String, String) -> Any? = { category, messages ->
    withContext(Dispatchers.IO) {
        // Runs off the caller's thread, and the sender's result is returned unchanged.
        abuseReportSender.send(category, messages)
    }
}
