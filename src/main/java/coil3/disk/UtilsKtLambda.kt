/*
 * Provides a numbered set of lazy factories, each one building a single shared value on demand: a
 * disk cache sized from free storage, Compose state holders, image-loading defaults, component
 * lists, a main-thread handler, serializers, service-scoped helpers, and one action that clears
 * keyboard candidates. A caller picks the value by creating the lambda with an index and calling
 * it, and each call builds a new result. No state is shared between indexes except the global
 * objects that case 21 writes to.
 */
package coil3.disk

import android.os.StatFs
import androidx.room.Room
import app.quamemex.keyboard.product.ai.OkHttpStreamingHttpClient
import app.quamemex.keyboard.product.ui.AuthMode
import coil3.compose.AsyncImageModelEqualityDelegate
import coil3.compose.AsyncImagePreviewHandler
import coil3.compose.LocalAsyncImageModelEqualityDelegate
import coil3.gif.internal.GifDecoderServiceLoaderTarget
import coil3.util.FetcherServiceLoaderTarget
import coil3.util.toImmutableList
import dev.garroren.fennetec.FlorisImeServiceReference
import dev.garroren.fennetec.ime.smartbar.CandidateStripDismissalState
import dev.garroren.fennetec.ime.smartbar.FlorisCandidatePickerState
import dev.garroren.fennetec.ime.smartbar.RimeCandidatePickerState
import java.util.Arrays
import java.util.ServiceConfigurationError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okio.FileSystem

/**
 * Any classId that no earlier branch matches, including negative values and anything above 28,
 * falls to the final else branch.
 */
class UtilsKtLambda(
    private val classId: Int
) : () -> Any? {
    override fun invoke() = when(classId) {
        0 -> {
            // The cache directory sits under the system temporary directory, so the same path is
            // used for every cache built by this branch.
            val directory = FileSystem.SYSTEM_TEMPORARY_DIRECTORY / "coil3_disk_cache"
            val maxSize = try {
                val cacheDirectory = directory.toFile().apply { mkdir() } // Ensure the cache directory exists.
                // Calculate 2% of the total space as `maxSize`.
                val statFs = StatFs(cacheDirectory.absolutePath)
                // Takes 2% of the volume's total bytes (block count times block size), not its
                // free space.
                val size = 0.02 * (statFs.blockCountLong * statFs.blockSizeLong)
                // On a 64 GiB volume, 2% is 1,374,389,534 bytes, which is clamped down to
                // 262,144,000. On a 256 MiB volume, 2% is 5,368,709 bytes, which is raised up to
                // 10,485,760.
                size.toLong().coerceIn(minimumValue = 10L * 1024 * 1024 /* 10MB */, maximumValue = 250L * 1024 * 1024 /* 250MB */)
            } catch (_: Exception) {
                // A failure from mkdir, StatFs or the path conversion all lead here, so the cache
                // is still created with the 10MB floor.
                10L * 1024 * 1024 // If an error occurs, default to 10MB.
            }
            // Cleanup work runs on the IO dispatcher, so eviction does not block the thread that
            // asked for the cache.
            val cache = RealDiskCache(
                fileSystem = FileSystem.SYSTEM,
                directory = directory,
                maxSize = maxSize,
                cleanupCoroutineContext = Dispatchers.IO,
            )
            cache
        }
        1 -> androidx.compose.runtime.mutableStateOf(false)
        2 -> androidx.compose.runtime.mutableStateOf(false)
        3 -> androidx.compose.runtime.mutableStateOf("")
        4 -> androidx.compose.runtime.mutableStateOf(
            AuthMode.LOGIN,
        )
        5 -> androidx.compose.runtime.mutableStateOf(false)
        // Uses the primitive long state holder, so reads and writes avoid boxing the number.
        6 -> androidx.compose.runtime.mutableLongStateOf(0L)
        7 -> {
            // Reads the composition local object and returns only the default equality delegate.
            val slotHandleLocal = LocalAsyncImageModelEqualityDelegate
            AsyncImageModelEqualityDelegate.Default
        }
        8 -> AsyncImagePreviewHandler.Default
        9 -> {
            val iterator = try {
                // The explicit type argument is needed because the list is empty, so this branch
                // always yields an empty immutable list.
                Arrays.asList<FetcherServiceLoaderTarget>().iterator()
            } catch (e: Throwable) {
                // Any failure while building the list is rethrown as the error type that a service
                // lookup would raise.
                throw ServiceConfigurationError(e.message, e)
            }
            iterator.asSequence().toList().toImmutableList()
        }
        10 -> {
            val iterator = try {
                // The list holds exactly one GIF decoder target, created fresh on each call.
                Arrays.asList(GifDecoderServiceLoaderTarget()).iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
            iterator.asSequence().toList().toImmutableList()
        }
        // Bound to the main looper, so posted work runs on the UI thread whichever thread invoked
        // this branch.
        11 -> android.os.Handler(android.os.Looper.getMainLooper())
        // Cases 12 to 16 give collection serializers for the library, license, developer and
        // funding entities. Cases 13 and 15 build the same set-of-license serializer.
        12 -> kotlinx.serialization.builtins.ListSerializer(com.mikepenz.aboutlibraries.entity.Library.serializer())
        13 -> kotlinx.serialization.builtins.SetSerializer(com.mikepenz.aboutlibraries.entity.License.serializer())
        14 -> kotlinx.serialization.builtins.ListSerializer(com.mikepenz.aboutlibraries.entity.Developer.serializer())
        15 -> kotlinx.serialization.builtins.SetSerializer(com.mikepenz.aboutlibraries.entity.License.serializer())
        16 -> kotlinx.serialization.builtins.SetSerializer(com.mikepenz.aboutlibraries.entity.Funding.serializer())
        17 -> {
            // The bare companion reference loads the service's companion object before the value
            // below is built. Cases 18 to 22 do the same.
            dev.garroren.fennetec.FlorisImeService.Companion
            OkHttpStreamingHttpClient()
        }
        18 -> {
            dev.garroren.fennetec.FlorisImeService.Companion
            // The supervisor job keeps one failed child coroutine from cancelling its siblings or
            // the scope.
            CoroutineScope(
                SupervisorJob() + Dispatchers.IO
            )
        }
        19 -> {
            dev.garroren.fennetec.FlorisImeService.Companion
            Room.authorizer
        }
        20 -> {
            dev.garroren.fennetec.FlorisImeService.Companion
            Room.authorizer
        }
        21 -> {
            dev.garroren.fennetec.FlorisImeService.Companion
            // When no keyboard service is currently registered, nothing is dismissed and the
            // branch still returns Unit.
            FlorisImeServiceReference.get()?.let { ime ->
                // Dismiss the suggestions and the post-commit candidate strip.
                ime.nlpManager.clearSuggestions()
                // The controller is only reached after its delegate reports that it has been
                // initialized.
                if (ime.inputEngineControllerDelegate.isInitialized()) {
                    ime.inputEngineController.dismissPostCommitCandidates()
                }
                // Collapse any open candidate pickers.
                FlorisCandidatePickerState.expanded.value = false
                RimeCandidatePickerState.expanded.value = false
                // Mark the candidate strip as dismissed.
                CandidateStripDismissalState.dismissed.value = true
            }
            Unit
        }
        22 -> {
            dev.garroren.fennetec.FlorisImeService.Companion
            Unit
        }
        // Always throws, so any read of this default fails until a real value is provided.
        23 -> error("LocalNavController not initialized")
        // Cases 24 to 28 each build an enum serializer for a single route object, passed in as the
        // only value together with its serial name and no annotations.
        24 -> kotlinx.serialization.internal.EnumSerializer(
            "dev.garroren.fennetec.app.Routes.Devtools.AndroidLocales",
            dev.garroren.fennetec.app.Routes.Devtools.AndroidLocales,
            arrayOf<Annotation>()
        )
        25 -> kotlinx.serialization.internal.EnumSerializer(
            "dev.garroren.fennetec.app.Routes.Devtools.ExportDebugLog",
            dev.garroren.fennetec.app.Routes.Devtools.ExportDebugLog,
            arrayOf<Annotation>()
        )
        26 -> kotlinx.serialization.internal.EnumSerializer(
            "dev.garroren.fennetec.app.Routes.Devtools.Home",
            dev.garroren.fennetec.app.Routes.Devtools.Home,
            arrayOf<Annotation>()
        )
        27 -> kotlinx.serialization.internal.EnumSerializer(
            "dev.garroren.fennetec.app.Routes.Ext.CheckUpdates",
            dev.garroren.fennetec.app.Routes.Ext.CheckUpdates,
            arrayOf<Annotation>()
        )
        28 -> kotlinx.serialization.internal.EnumSerializer(
            "dev.garroren.fennetec.app.Routes.Ext.Home",
            dev.garroren.fennetec.app.Routes.Ext.Home,
            arrayOf<Annotation>()
        )
        else -> kotlinx.serialization.internal.EnumSerializer(
            "dev.garroren.fennetec.app.ext.ExtensionImportScreenType",
            dev.garroren.fennetec.app.ext.ExtensionImportScreenType.values()
        )
    }
}
