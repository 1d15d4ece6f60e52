/*
 * NavContext keeps a Context and serves as an emoji metadata loader whose load work runs on a
 * one-thread background executor. It also deletes one owner's stored custom personas and keeps a
 * process-wide shared instance. getInstance builds that instance once under a class lock and
 * records the application context in zzn.zzg on the first setup only. zzb decides how many
 * candidate certificates a package is matched against and passes them to zza, which accepts only a
 * package with exactly one signature. delete reads the owner's personas, moves any active
 * selection off a deleted persona, and then removes the owner's stored entry.
 */
package androidx.navigation.internal

import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Typeface
import android.util.Log

import androidx.compose.ui.text.font.AndroidFont
import androidx.emoji2.text.`ConcurrencyHelpers$$ExternalSyntheticLambda1`
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoader
import androidx.emoji2.text.`EmojiCompatInitializer$BackgroundDefaultLoader$$ExternalSyntheticLambda0`

import app.quamemex.keyboard.product.auth.LegacyBrandMigrationV1
import app.quamemex.keyboard.product.capability.MojikeyFeatureBindings
import app.quamemex.keyboard.product.data.CustomPersonaRepository
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import app.quamemex.keyboard.product.data.SharedPreferencesCustomPersonaStorage
import app.quamemex.keyboard.product.model.ContextSelection

import com.google.android.gms.common.internal.zzah
import com.google.android.gms.common.zzf
import com.google.android.gms.common.zzj
import com.google.android.gms.common.zzk
import com.google.android.gms.common.zzm
import com.google.android.gms.common.zzn

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.io.CloseableKt

class NavContext : MetadataRepoLoader {
    @JvmField
    val context: Context

    /**
     * Every branch stores the application context, so the variant value does not change the
     * result; getInstance passes 1, which falls to the else branch.
     */
    constructor(context: Context, variant: Int) {
        when (variant) {
            2 -> this.context = context.getApplicationContext()
            3 -> this.context = context.getApplicationContext()
            else -> this.context = context.getApplicationContext()
        }
    }

    /**
     * Unlike the Int constructor, this one keeps the given context as passed, so it may be an
     * Activity rather than the application context.
     */
    constructor(context: Context, marker: Char) {
        this.context = context
    }

    override fun load(callback: CloseableKt) {
        val factory = `ConcurrencyHelpers$$ExternalSyntheticLambda1`("EmojiCompatInitializer")
        // Core size 0, maximum 1 and an unbounded deque mean queued tasks run one after another on
        // at most one thread, which is created on demand.
        val executor = ThreadPoolExecutor(
            0,
            1,
            15,
            TimeUnit.SECONDS,
            LinkedBlockingDeque<Runnable?>(),
            factory
        )
        // The idle worker thread ends after 15 seconds without work, so the pool holds no thread
        // between loads.
        executor.allowCoreThreadTimeOut(true)
        // The task receives this loader, the callback and the executor itself.
        executor.execute(`EmojiCompatInitializer$BackgroundDefaultLoader$$ExternalSyntheticLambda0`(this, callback, executor, 0))
    }

    /**
     * Every path throws, so no Typeface is ever returned: class id 0 reports optional local fonts
     * and any other id reports blocking fonts.
     */
    suspend fun awaitLoad(font: AndroidFont): Typeface {
        if (font is AndroidFont) {
            when (font.typefaceLoader.`$r8$classId`) {
                0 -> {
                    throw UnsupportedOperationException("All preloaded fonts are optional local.")
                }

                else -> {
                    throw UnsupportedOperationException("All preloaded fonts are blocking.")
                }
            }
        } else {
            throw IllegalArgumentException("Unknown font type: " + font)
        }
    }

    suspend fun delete(ownerId: String) {
        // Initialization and migration run before the preferences file is opened, and both use the
        // application context.
        MojikeyFeatureBindings.ensureInitialized()
        val applicationContext = context.getApplicationContext()
        LegacyBrandMigrationV1.migrate(applicationContext)
        val personas = SharedPreferencesCustomPersonaStorage(
            applicationContext.getSharedPreferences("mojikey_custom_personas_v1", 0)
        )
        // The stored personas are read first so that their ids can be checked against the current
        // selection before the entry is removed.
        val iterator = personas.read(CustomPersonaRepository.requireOwner(ownerId)).iterator()
        while (iterator.hasNext()) {
            val id = iterator.next().id
            val repositories = ProductCatalogRepositories.processInstance_2
            // With no repositories instance, the selection reset is skipped and only the stored
            // entry is deleted.
            if (repositories != null) {
                val selectionFlow = repositories._selection
                // For example, if the selection's personaId equals a deleted persona's id, the
                // selection is copied with the catalog default selection's personaId.
                if ((selectionFlow.value as ContextSelection).personaId == id) {
                    repositories.update((selectionFlow.value as ContextSelection).copy(repositories.catalog.defaultSelection().personaId))
                }
            }
        }
        val owner = CustomPersonaRepository.requireOwner(ownerId)
        // commit writes synchronously and returns false on failure, and check then throws
        // IllegalStateException with this message.
        check(personas.preferences.edit().remove(SharedPreferencesCustomPersonaStorage.key(owner)).commit()) { "Could not delete custom personas" }
    }

    companion object {
        /**
         * Stays null until the first getInstance call and is never cleared.
         */
        @JvmField
        var zza: NavContext? = null

        @JvmStatic
        fun getInstance(context: Context): NavContext? {
            zzah.checkNotNull(context)
            // The class lock makes concurrent first calls create just one instance.
            synchronized(NavContext::class.java) {
                if (NavContext.zza == null) {
                    val certificates: zzf = zzn.zzc
                    // zzn.zzg is set only when it is still null; a later attempt leaves it
                    // unchanged and logs a warning.
                    synchronized(zzn::class.java) {
                        if (zzn.zzg == null) {
                            zzn.zzg = context.getApplicationContext()
                        } else {
                            Log.w("GoogleCertificates", "GoogleCertificates has been initialized already")
                        }
                    }
                    NavContext.zza = NavContext(context, 1)
                }
            }
            return NavContext.zza
        }

        /**
         * Returns the candidate equal to the package's only signing certificate, or null.
         */
        @JvmStatic
        fun zza(pkg: PackageInfo, vararg validSignatures: zzj?): zzj? {
            // A package with no signature array never matches.
            if (pkg.signatures == null) {
                return null
            }
            // Any count other than one, including an empty array, returns null.
            if (pkg.signatures!!.size != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                return null
            }
            val packageCertificate = zzk(
                (pkg.signatures!![0]!!.toByteArray())!!
            )

            // Candidates are scanned in order and the first one equal to the package certificate
            // is returned.
            for (i in validSignatures.indices) {
                if (validSignatures[i]!!.equals(packageCertificate)) {
                    return validSignatures[i]
                }
            }
            return null
        }

        /**
         * Checks the package's certificate against all known certificates when
         * [honorsDebugCertificates] is set, otherwise against the first one only.
         * Play Store and Play services packages get the wider check only as system apps.
         */
        @JvmStatic
        fun zzb(pkg: PackageInfo?, honorsDebugCertificates: Boolean): Boolean {
            var pkg = pkg
            var isTest: Boolean = honorsDebugCertificates
            if (honorsDebugCertificates) {
                // A null package stays null, so the method ends with false.
                if (pkg == null) {
                    pkg = null
                } else if ("com.android.vending" == pkg!!.packageName || "com.google.android.gms" == pkg!!.packageName) {
                    // For these two packages, the wider check applies only if bit 0x01 or 0x80 is
                    // set in applicationInfo.flags; a missing applicationInfo narrows the check to
                    // the first certificate.
                    isTest = pkg!!.applicationInfo != null && (pkg!!.applicationInfo!!.flags and 0x81) != 0
                }
            }
            // A null package or a null signature array gives false without any comparison.
            return if (pkg != null && (pkg!!.signatures != null)) {
                if (isTest) zza(pkg, *zzm.zza) != null
                else zza(pkg, zzm.zza.get(0)) != null
            } else {
                false
            }
        }
    }
}
