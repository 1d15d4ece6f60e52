/*
 * Runs five unrelated coroutine bodies from one class, with classId 0 to 4 choosing the body and
 * the meaning of the captured fields outer, navController, isImeSetUpDelegate and spilled0. invoke
 * calls create to build a fresh instance for the given completion, then runs its invokeSuspend
 * once. Body 0 routes the activity's pending intent through the navigation controller and then
 * clears it. Body 1 starts two pointer-handling child coroutines, body 2 sends a DELETE to the
 * account endpoint, body 3 decodes, orients and downscales a screenshot from a content URI, and
 * body 4 fills two states with debug log lines.
 */
package dev.garroren.fennetec.app

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.compose.foundation.text.`CoreTextFieldKt$TextFieldCursorHandle$2$1$1$1`
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.`SliderKt$Thumb$1$1`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.exifinterface.media.ExifInterface
import androidx.navigation.NavHostController

import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.JsonHttpAuthClient
import app.quamemex.keyboard.product.capability.`MojikeyCapabilities$WhenMappings`
import app.quamemex.keyboard.product.ocr.AndroidScreenshotImageNormalizer
import app.quamemex.keyboard.product.ocr.NormalizedScreenshot
import app.quamemex.keyboard.product.ocr.ScreenshotImageException
import app.quamemex.keyboard.product.ocr.ScreenshotSource

import coil3.ImageLoader

import dev.garroren.fennetec.app.ext.ExtensionImportScreenType
import dev.garroren.fennetec.lib.cache.CacheManager
import dev.garroren.fennetec.lib.devtools.Devtools
import dev.garroren.jetpref.datastore.model.PreferenceModel

import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlin.text.lines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FlorisAppActivityAppContentLambda(
    resultContinuation: Any?,
    private val outer: Any?,
    private val navController: Any?,
    private val isImeSetUpDelegate: Any?,
    completion: Continuation<Any?>?,
    private val classId: Int,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * Holds the receiving CoroutineScope for ids 0, 1 and 3, set in create. For ids 2 and 4 it
     * holds the captured client or Context, passed in through the first constructor argument.
     */
    private var spilled0: Any? = resultContinuation
    
    /**
     * Leaves spilled0 null, so create must assign it afterwards for the ids that need the scope.
     */
    constructor(outer: Any?, navController: Any?, isImeSetUpDelegate: Any?, completion: Continuation<Any?>?, classId: Int) : this(null, outer, navController, isImeSetUpDelegate, completion, classId)

    /**
     * Builds a new instance carrying the same captured values and classId. Ids 0, 1 and 3 store
     * the passed value (the scope) in spilled0, while ids 2 and 4 forward their existing spilled0
     * instead and ignore the value.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (classId) {
            0 -> {
                val _cont = FlorisAppActivityAppContentLambda(outer as FlorisAppActivity, navController as NavHostController, isImeSetUpDelegate as State<*>, completion as Continuation<Any?>, 0)
                _cont.spilled0 = value
                _cont
            }
            1 -> {
                val _cont = FlorisAppActivityAppContentLambda(outer as PointerInputScope, navController as TextDragObserver, isImeSetUpDelegate as TextFieldSelectionManager, completion as Continuation<Any?>, 1)
                _cont.spilled0 = value
                _cont
            }
            2 -> {
                val _cont = FlorisAppActivityAppContentLambda(spilled0 as JsonHttpAuthClient, outer as ByteArray, navController as String, isImeSetUpDelegate as LinkedHashMap<*, *>, completion as Continuation<Any?>, 2)
                _cont
            }
            3 -> {
                val _cont = FlorisAppActivityAppContentLambda(outer as ScreenshotSource, navController as ScreenshotSource, isImeSetUpDelegate as Ref.ObjectRef<*>, completion as Continuation<Any?>, 3)
                _cont.spilled0 = value
                _cont
            }
            else -> {
                val _cont = FlorisAppActivityAppContentLambda(spilled0 as Context, outer as ImageLoader.Builder, navController as MutableState<*>, isImeSetUpDelegate as MutableState<*>, completion as Continuation<Any?>, 4)
                _cont
            }
        }
    }

    /**
     * For ids 2 and 3, whatever invokeSuspend produces (the request result or the
     * NormalizedScreenshot) is handed back; every other id returns Unit.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        val result = create(p1, p2) as FlorisAppActivityAppContentLambda
        val unit = result.invokeSuspend(Result.success(Unit))
        return when (classId) {
            2, 3 -> unit
            else -> Unit
        }
    }

    override fun invokeSuspend(p1: Result<Any?>): Any? {
        return when (classId) {
            0 -> {
                p1.getOrThrow()
                val activity = outer as FlorisAppActivity

                // A null intent skips all routing, but the field is still cleared below.
                val intendedResult: Intent? = activity.intentToBeHandled
                if (intendedResult != null) {
                    // The screenshot extra wins over the sign-in extra, which wins over a
                    // destination extra. A signed-in session opens the "my" shell; no session
                    // opens the commercial screen.
                    if (intendedResult.getBooleanExtra("app.quamemex.keyboard.extra.OPEN_SCREENSHOT_ANALYSIS", false)) {
                        (navController as NavHostController).navigate(Routes.Product.ScreenshotAnalysis) { launchSingleTop = true }
                    } else if (intendedResult.getBooleanExtra("app.mojikey.keyboard.extra.OPEN_SIGN_IN", false)) {
                        // The check reads the session value only when the intent asks for sign-in;
                        // a non-null session opens the shell instead of the commercial screen.
                        if (AuthRepositories.from(activity).session.value != null) {
                            (navController as NavHostController).navigate(Routes.Product.Shell("my")) { launchSingleTop = true }
                        } else {
                            (navController as NavHostController).navigate(Routes.Product.Commercial()) { launchSingleTop = true }
                        }
                    } else if (intendedResult.hasExtra("app.mojikey.keyboard.extra.APP_DESTINATION")) {
                        // An unknown or missing id is passed to fromId as is, and its result is
                        // then looked up in the mapping table. Every destination whose slot there
                        // equals 1 is replaced by HOME.
                        val appDestinationId = intendedResult.getStringExtra("app.mojikey.keyboard.extra.APP_DESTINATION")
                        var appDestination = MojikeyAppDestination.Companion.fromId(appDestinationId)
                        when (`MojikeyCapabilities$WhenMappings`.`$EnumSwitchMapping$1`[appDestination.ordinal]) {
                            1 -> appDestination = MojikeyAppDestination.HOME
                        }
                        // Destination navigation happens only when this state holds true;
                        // otherwise the destination is dropped, though the intent is still
                        // cleared.
                        if ((isImeSetUpDelegate as State<*>).value as Boolean) {
                            if (appDestination == MojikeyAppDestination.CUSTOM_PERSONA) {
                                (navController as NavHostController).navigate(Routes.Product.Feature("custom_persona")) { launchSingleTop = true }
                            } else {
                                (navController as NavHostController).navigate(Routes.Product.Shell(appDestination.id)) { launchSingleTop = true }
                            }
                        }
                    } else if (intendedResult.getAction() == Intent.ACTION_VIEW && intendedResult.getCategories()?.contains(Intent.CATEGORY_BROWSABLE) == true) {
                        (navController as NavHostController).handleDeepLink(intendedResult)
                    } else {
                        // In this last branch, a VIEW intent must carry data, and any other intent
                        // must carry clip data with at least one item. If the needed part is
                        // absent, the non-null assertion throws.
                        val uri = if (intendedResult.getAction() == Intent.ACTION_VIEW) {
                            intendedResult.getData()!!
                        } else {
                            intendedResult.getClipData()!!.getItemAt(0).getUri()
                        }
                        // Any failure while copying the URI into the cache becomes a null
                        // workspace, so the import screen still opens, with a null uuid.
                        val workspaceResult = runCatching { activity.cacheManager.readFromUriIntoCache(listOf(uri)) }
                        val workspace = workspaceResult.getOrNull() as CacheManager.ImporterWorkspace?

                        (navController as NavHostController).navigate(Routes.Ext.Import(
                            ExtensionImportScreenType.EXT_ANY,
                            workspace?.uuid))
                    }
                }

                // Clearing the pending intent after routing means a later run of this body will
                // not route the same intent again.
                activity.intentToBeHandled = null
                Unit
            }
            1 -> {
                p1.getOrThrow()
                // Both child coroutines are launched in the scope passed to invoke, so they belong
                // to that scope.
                val coroutineScope = spilled0 as CoroutineScope
                val scope = outer as PointerInputScope
                // The first child gets the pointer scope and the drag observer; the trailing null
                // and 0 are passed through unchanged.
                coroutineScope.launch(block = `CoreTextFieldKt$TextFieldCursorHandle$2$1$1$1`(
                        scope,
                        navController as TextDragObserver,
                        null,
                        0) as (suspend CoroutineScope.() -> Unit))
                // The second child gets the same pointer scope plus the selection manager; its
                // trailing null and 11 are likewise passed as given.
                coroutineScope.launch(block = `SliderKt$Thumb$1$1`(
                        scope,
                        isImeSetUpDelegate as TextFieldSelectionManager,
                        null,
                        11) as (suspend CoroutineScope.() -> Unit))
                Unit
            }
            2 -> {
                p1.getOrThrow()
                // The URL is built from the client's baseUrl. The byte array, string and map
                // captured at creation are passed on in order, and the call's result becomes this
                // body's result.
                val client = spilled0 as JsonHttpAuthClient
                client.requestBytes(
                    "${client.baseUrl}/v1/auth/account",
                    "DELETE",
                    outer as ByteArray,
                    navController as String,
                    isImeSetUpDelegate as LinkedHashMap<String, Any?>,
                )
            }
            3 -> {
                p1.getOrThrow()
                val contentResolver = (navController as ScreenshotSource).value as ContentResolver
                val uri = Uri.parse((outer as ScreenshotSource).value as String)
                var original: Bitmap? = null

                try {
                    // Setting inJustDecodeBounds makes BitmapFactory fill only outWidth and
                    // outHeight without allocating pixels. A URI that cannot be opened fails with
                    // image_unavailable.
                    fun decodeBounds(): BitmapFactory.Options {
                        val opts = BitmapFactory.Options()
                        opts.inJustDecodeBounds = true
                        val input = contentResolver.openInputStream(uri)
                            ?: throw ScreenshotImageException("image_unavailable")
                        input.use {
                            BitmapFactory.decodeStream(it, null, opts)
                        }
                        return opts
                    }

                    val bounds = decodeBounds()
                    // A non-positive width or height means the bounds pass could not read the
                    // image, so both fail with image_decode.
                    if (bounds.outWidth <= 0) throw ScreenshotImageException("image_decode")
                    if (bounds.outHeight <= 0) throw ScreenshotImageException("image_decode")

                    // Smallest power-of-two sample size that keeps the decoded image within 2048 px per side and 4 MP
                    var sampleSize = 1
                    // The loop uses ceiling division in Long so the product cannot overflow. For
                    // 4000×3000, size 1 exceeds 2048, and size 2 gives 2000×1500 = 3,000,000,
                    // which fits. For 2048×2048, size 1 gives 4,194,304 pixels, over the 4,000,000
                    // limit, so size 2 gives 1024×1024.
                    while (true) {
                        val sampledWidth = (bounds.outWidth.toLong() + sampleSize - 1) / sampleSize
                        val sampledHeight = (bounds.outHeight.toLong() + sampleSize - 1) / sampleSize
                        if (sampledWidth <= 2_048 && sampledHeight <= 2_048 && sampledWidth * sampledHeight <= 4_000_000) break
                        sampleSize *= 2
                    }

                    // A second stream is opened because the bounds stream was already consumed and
                    // closed. A null stream or a failed decode both fail with image_decode.
                    original = contentResolver.openInputStream(uri)?.use { input ->
                        val opts = BitmapFactory.Options()
                        opts.inSampleSize = sampleSize
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
                        BitmapFactory.decodeStream(input, null, opts)
                    } ?: throw ScreenshotImageException("image_decode")

                    // A third fresh stream is opened for EXIF. A missing stream or any error while
                    // reading falls back to ORIENTATION_NORMAL, so orientation problems never fail
                    // the load.
                    val orientation = contentResolver.openInputStream(uri)?.use { input ->
                        runCatching {
                            ExifInterface(input).getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL,
                            )
                        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
                    } ?: ExifInterface.ORIENTATION_NORMAL

                    val oriented = AndroidScreenshotImageNormalizer.applyExifOrientation(original, orientation)
                    // The old bitmap is recycled only when the normalizer returned a different
                    // object; recycling a bitmap that was returned unchanged would free the one
                    // still in use.
                    if (oriented !== original) original.recycle()
                    original = oriented

                    // The same identity check applies after scaling, so exactly one live bitmap is
                    // kept in original.
                    val scaled = AndroidScreenshotImageNormalizer.scaleWithinLimits(original)
                    if (scaled !== original) {
                        original.recycle()
                        original = scaled
                    }

                    // The result is stored in the shared ObjectRef and also returned as this
                    // body's value.
                    val normalized = NormalizedScreenshot(original)
                    (isImeSetUpDelegate as Ref.ObjectRef<Any?>).element = normalized
                    normalized
                } catch (error: CancellationException) {
                    // On every failure path, a bitmap still held in original is recycled once; the
                    // isRecycled check avoids recycling it twice.
                    original?.takeIf { !it.isRecycled }?.recycle()
                    // Cancellation is rethrown unchanged so the coroutine machinery still sees it
                    // as cancellation.
                    throw error
                } catch (error: ScreenshotImageException) {
                    original?.takeIf { !it.isRecycled }?.recycle()
                    throw error
                } catch (error: Throwable) {
                    original?.takeIf { !it.isRecycled }?.recycle()
                    // Any other error, such as out-of-memory or a security failure, is wrapped as
                    // an image_decode ScreenshotImageException with the original as its cause.
                    throw ScreenshotImageException("Screenshot image failure: image_decode", error)
                }
            }
            else -> {
                p1.getOrThrow()
                val context = spilled0 as Context
                val builder = outer as ImageLoader.Builder
                // The preference model is taken from the builder's application property and cast
                // to FlorisPreferenceModel before each use below.
                val prefs = builder.application as PreferenceModel

                val v1 = navController as MutableState<Any?>
                // The first state receives the full debug log as a list of lines.
                v1.value = Devtools.generateDebugLog(context, prefs as FlorisPreferenceModel, true).lines()

                val v2 = isImeSetUpDelegate as MutableState<Any?>
                // The second state receives two collapsible details sections, each with a fenced
                // code block: the debug log header, then the logcat dump. The whole text is split
                // into lines.
                v2.value = ("<details>\n<summary>Detailed info (Debug log header)</summary>\n\n```\n" +
                    Devtools.generateDebugLogHeader(context, prefs as FlorisPreferenceModel) +
                    "\n```\n</details>\n\n<details>\n<summary>Debug log content</summary>\n\n```\n" +
                    Devtools.generateLogcatDump() +
                    "\n```\n</details>\n").lines()
                Unit
            }
        }
    }
}
