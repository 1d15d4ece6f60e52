/*
 * Receives an ACTION_SEND share of an image content URI, checks it, places that URI on the system
 * clipboard and shows the result in a bottom sheet. onCreate sets up the Compose UI and launches
 * handleIntent in the lifecycle scope. handleIntent writes the Compose state fields preview, error
 * and isLoading, and Content reads them, so the sheet switches from a spinner to a message once
 * handling ends. The activity finishes whenever it pauses or the sheet is dismissed, and onDestroy
 * closes any preview it still holds.
 */
package dev.garroren.fennetec.ime.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope

import app.quamemex.keyboard.product.ocr.NormalizedScreenshot
import app.quamemex.keyboard.product.ocr.AndroidScreenshotImageNormalizer
import app.quamemex.keyboard.product.ocr.ScreenshotSource
import app.mojikey.keyboard.R

import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.app.apptheme.FlorisAppTheme

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.fennetec.lib.compose.ProvideLocalizedResources
import org.fennetec.lib.compose.stringRes

class FlorisCopyToClipboardActivity : ComponentActivity() {
    /**
     * Resolved on first use; the non-null assertion throws if the system returns no clipboard
     * service.
     */
    private val clipboardManager by lazy { getSystemService(ClipboardManager::class.java)!! }
    /**
     * Owned by the activity once set and closed in onDestroy; it is assigned only after the
     * clipboard write succeeds.
     */
    private var preview: NormalizedScreenshot? by mutableStateOf(null)
    /**
     * Null means no failure was recorded; each run of handleIntent sets it at most once, since
     * every failing path ends handling.
     */
    private var error: CopyToClipboardError? by mutableStateOf(null)
    /**
     * Cleared only when handleIntent returns normally; if the coroutine is cancelled, the spinner
     * stays.
     */
    private var isLoading by mutableStateOf(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent { Content() }

        // handleIntent suspends for I/O, so it runs in lifecycleScope, which is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch {
            handleIntent(intent)
            isLoading = false
        }
    }

    /**
     * The sheet is one-shot: leaving the activity in any way ends it instead of letting it resume
     * later.
     */
    override fun onPause() {
        finish()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the normalized screenshot, then clears the state so Content cannot draw a
        // closed bitmap.
        preview?.close()
        preview = null
        super.onDestroy()
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun BottomSheet(content: @Composable ColumnScope.() -> Unit) {
        // Swiping the sheet away or tapping outside it finishes the activity.
        ModalBottomSheet(
            onDismissRequest = { finish() },
            modifier = Modifier.navigationBarsPadding(),
        ) { content() }
    }

    @Composable
    fun Content() {
        val prefs by FlorisPreferenceStore

        ProvideLocalizedResources(this, R.string.app_name, LayoutDirection.Ltr) {
            FlorisAppTheme {
                BottomSheet {
                    if (isLoading) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(32.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    } else {
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // A recorded error always wins. Otherwise a non-null preview means
                            // success, and with neither set the unknown-error text is shown.
                            // Example: if the clipboard write throws, error becomes UNKNOWN_ERROR
                            // and preview stays null.
                            val paragraph = error?.let {
                                when (it) {
                                    CopyToClipboardError.UNKNOWN_ERROR ->
                                        stringRes(R.string.send_to_clipboard__unknown_error)
                                    CopyToClipboardError.TYPE_NOT_SUPPORTED_ERROR ->
                                        stringRes(R.string.send_to_clipboard__type_not_supported_error)
                                }
                            } ?: if (preview != null) {
                                resources.getString(
                                    R.string.send_to_clipboard__description__copied_image_to_clipboard
                                )
                            } else {
                                resources.getString(R.string.send_to_clipboard__unknown_error)
                            }
                            Text(
                                text = paragraph,
                                modifier = Modifier.weight(1.0f),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                    // Drawn below the message whenever a preview exists; preview is set before
                    // isLoading clears, so it never appears beside the spinner.
                    preview?.bitmap?.let { bitmap ->
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            Image(
                                bitmap = bitmap.asImageBitmap(),
                                contentDescription = null,
                                modifier = Modifier.padding(
                                    start = 64.dp,
                                    top = 32.dp,
                                    end = 64.dp,
                                    bottom = 8.dp
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    @JvmName("showError")
    private fun setError(error: CopyToClipboardError) {
        this.error = error
    }

    /**
     * Works in three stages: validate the share into a URI or record an error, normalize the
     * image, then copy the URI and publish the preview.
     */
    private suspend fun handleIntent(originalIntent: Intent) {
        val intentType = originalIntent.type
        // Holds the validated URI, or null after an error has been recorded. A non-SEND action or
        // a missing type gives UNKNOWN_ERROR, and a missing stream or a failed check gives
        // TYPE_NOT_SUPPORTED_ERROR.
        val shouldNormalize = if (Intent.ACTION_SEND == originalIntent.action && intentType != null) {
            if (originalIntent.hasExtra(Intent.EXTRA_STREAM)) {
                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    originalIntent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    originalIntent.getParcelableExtra(Intent.EXTRA_STREAM)
                }
                // The actual media type is resolved off the main thread
                val actualMediaType = uri?.let {
                    withContext(Dispatchers.IO) { contentResolver.getType(it) }
                }
                if (uri != null &&
                    (originalIntent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0 &&
                    uri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true) &&
                    ImageSharePolicy.isImageMimeType(intentType) &&
                    ImageSharePolicy.isImageMimeType(actualMediaType) &&
                    !actualMediaType.equals("image/*", ignoreCase = true) &&
                    (
                        intentType.equals("image/*", ignoreCase = true) ||
                            intentType.equals(actualMediaType, ignoreCase = true)
                        )
                ) {
                    uri
                } else {
                    setError(CopyToClipboardError.TYPE_NOT_SUPPORTED_ERROR)
                    null
                }
            } else {
                setError(CopyToClipboardError.TYPE_NOT_SUPPORTED_ERROR)
                null
            }
        } else {
            setError(CopyToClipboardError.UNKNOWN_ERROR)
            null
        }

        if (shouldNormalize != null) {
            val normalized = try {
                // A blank URI string fails require with an exception, which the generic catch
                // below turns into UNKNOWN_ERROR.
                AndroidScreenshotImageNormalizer(this).normalize(
                    ScreenshotSource(
                        shouldNormalize.toString().also { require(it.isNotBlank()) },
                    )
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops instead of reporting it as a
                // copy failure.
                throw e
            } catch (e: Throwable) {
                setError(CopyToClipboardError.UNKNOWN_ERROR)
                return
            }
            try {
                // The clipboard receives the shared content URI itself, under the label "image";
                // the normalized image is used only for the preview.
                clipboardManager.setPrimaryClip(
                    ClipData.newUri(contentResolver, "image", shouldNormalize)
                )
                // Ownership of the normalized image passes to the activity only here, after the
                // clip was set.
                preview = normalized
            } catch (e: CancellationException) {
                // Nothing else holds the normalized image yet, so it is closed before cancellation
                // propagates.
                normalized.close()
                throw e
            } catch (_: Throwable) {
                normalized.close()
                // As with cancellation, the unused image is closed first, and the sheet then shows
                // the unknown-error message.
                setError(CopyToClipboardError.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Each value maps to one message string in Content.
     */
    private enum class CopyToClipboardError {
        UNKNOWN_ERROR,
        TYPE_NOT_SUPPORTED_ERROR;
    }
}
