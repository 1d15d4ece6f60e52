package app.quamemex.keyboard.product.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlin.math.sqrt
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

    companion object {
        private const val MAX_SIDE = 2_048
        private const val MAX_PIXELS = 4_000_000L

        /** [bitmap] turned upright as the EXIF [orientation] says; the same bitmap when upright. */
        @JvmStatic
        fun applyExifOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
                ExifInterface.ORIENTATION_TRANSPOSE -> matrix.apply { setRotate(90f); postScale(-1f, 1f) }
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
                ExifInterface.ORIENTATION_TRANSVERSE -> matrix.apply { setRotate(-90f); postScale(-1f, 1f) }
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
                else -> return bitmap
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /** [bitmap] scaled down to at most 2048 px per side and 4 MP; the same bitmap when within. */
        @JvmStatic
        fun scaleWithinLimits(bitmap: Bitmap): Bitmap {
            val width = bitmap.width.toLong()
            val height = bitmap.height.toLong()
            if (width <= MAX_SIDE && height <= MAX_SIDE && width * height <= MAX_PIXELS) return bitmap
            val scale = minOf(
                MAX_SIDE.toDouble() / width,
                MAX_SIDE.toDouble() / height,
                sqrt(MAX_PIXELS.toDouble() / (width * height)),
            )
            return Bitmap.createScaledBitmap(
                bitmap,
                (width * scale).toInt().coerceAtLeast(1),
                (height * scale).toInt().coerceAtLeast(1),
                true,
            )
        }
    }
}
