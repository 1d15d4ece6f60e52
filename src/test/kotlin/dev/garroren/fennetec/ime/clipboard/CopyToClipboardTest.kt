/*
 * Shares files from a test content provider into FlorisCopyToClipboardActivity and checks what
 * reaches the system clipboard. It also checks how NormalizedScreenshot.decode samples and rotates
 * a large photo. shared registers the provider and backs a content URI with a real file, image
 * writes a blank picture of a given size with ImageIO, and share sends ACTION_SEND to the activity
 * and waits for the result message on its sheet.
 */
package dev.garroren.fennetec.ime.clipboard

import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.ocr.NormalizedScreenshot
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CopyToClipboardTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val clipboard = context.getSystemService(ClipboardManager::class.java)!!

    @get:Rule
    val compose = createEmptyComposeRule()

    /** Another app that shares files; their content is registered with the content resolver. */
    class SharingApp : ContentProvider() {
        // The MIME type is looked up from the file extension; any other extension gives null.
        override fun getType(uri: Uri) =
            mapOf("png" to "image/png", "jpg" to "image/jpeg", "txt" to "text/plain")[File(uri.path!!).extension]
        override fun onCreate() = true
        // Queries, inserts, updates and deletes do nothing; the tests only need the type and the
        // stream.
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    }

    /** A content URI of another app for a file of [name]. */
    private fun shared(name: String, write: (File) -> Unit): Uri {
        // Called on every share with the same authority, so each test registers the provider
        // before it builds a URI.
        Robolectric.setupContentProvider(SharingApp::class.java, "sharing.app")
        val file = File(context.filesDir, name).also(write)
        val uri = Uri.parse("content://sharing.app/$name")
        // The resolver serves the URI's content from this supplier, which opens the file again on
        // each read.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        return uri
    }

    /**
     * Nothing is drawn into the picture; only its size and format matter to the tests.
     */
    private fun image(file: File, width: Int, height: Int, format: String) =
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file)

    /** Shares [uri] as [type] to the activity and waits for the sheet to show [message]. */
    private fun share(uri: Uri, type: String, message: Int) {
        val intent = Intent(context, FlorisCopyToClipboardActivity::class.java)
            .setAction(Intent.ACTION_SEND)
            .setType(type)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ActivityScenario.launch<FlorisCopyToClipboardActivity>(intent)
        val text = context.getString(message)
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun sharedPngEndsOnTheClipboardAsAnImageUri() {
        val uri = shared("shot.png") { image(it, 64, 48, "png") }
        share(uri, "image/png", R.string.send_to_clipboard__description__copied_image_to_clipboard)
        val clip = clipboard.primaryClip!!
        // The clip holds the shared URI itself, with the MIME type the provider reported.
        assertEquals(uri, clip.getItemAt(0).uri)
        assertEquals("image/png", clip.description.getMimeType(0))
    }

    @Test
    fun nonImageIsRefused() {
        val uri = shared("note.txt") { it.writeText("not an image") }
        share(uri, "text/plain", R.string.send_to_clipboard__type_not_supported_error)
        // A refused type leaves the clipboard without any clip at all.
        assertFalse(clipboard.hasPrimaryClip())
    }

    @Test
    fun decodeTurnsByExifAndKeepsWithinTheSizeLimits() {
        val uri = shared("photo.jpg") {
            image(it, 3000, 1000, "jpg")
            // Orientation 6 is the EXIF value for an image that must be turned a quarter
            // clockwise; saveAttributes writes it into the file.
            ExifInterface(it).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6") }.saveAttributes()
        }
        // use closes the decoded result once the assertions are done.
        NormalizedScreenshot.decode(context, uri).use {
            // Sampled by 2 to 1500x500, then turned a quarter to portrait
            assertEquals(500, it.bitmap.width)
            assertEquals(1500, it.bitmap.height)
        }
    }
}
