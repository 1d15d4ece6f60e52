package app.quamemex.keyboard.product.ocr

import android.content.Context
import android.net.Uri
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Screenshot to be normalized. [toString] redacts the source so it never ends up in logs.
 */
class ScreenshotSource internal constructor(
    internal val value: String,
) {
    override fun toString(): String = "ScreenshotSource(<redacted>)"
}

class AndroidScreenshotImageNormalizer(
    private val context: Context,
) {
    /** Decodes [source] on the IO dispatcher. */
    suspend fun normalize(source: ScreenshotSource): NormalizedScreenshot {
        // Keeps the decoded screenshot reachable so it can be released when the job is cancelled.
        var normalized: NormalizedScreenshot? = null
        try {
            return withContext(Dispatchers.IO) {
                val uri = source.value.let(Uri::parse)
                NormalizedScreenshot.decode(context, uri).also { normalized = it }
            }
        } catch (e: CancellationException) {
            // If the job is cancelled after decode has finished, withContext throws and the result
            // is lost, so close it here.
            normalized?.close()
            // Rethrow so cancellation still reaches the caller.
            throw e
        }
    }
}
