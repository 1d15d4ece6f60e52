package dev.garroren.fennetec

import android.app.Application
import android.content.Context
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.lib.cache.CacheManager
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The application: loads the preference store and holds the shared managers, each created on
 * first use.
 */
class FlorisApplication : Application() {
    /** True once [FlorisPreferenceStore] reads the stored values; the app's UI waits for it. */
    val preferenceStoreLoaded = MutableStateFlow(false)

    val cacheManager = lazy { CacheManager(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        FlorisPreferenceStore.model.initialize(this)
        preferenceStoreLoaded.value = true
    }

    companion object {
        /**
         * Set in [onCreate]. The service and the activity read the application in their field
         * initialisers, before their own context is attached, so it cannot come from them.
         */
        @Volatile
        internal var instance: FlorisApplication? = null
    }
}

fun Context.florisApplication(): FlorisApplication =
    FlorisApplication.instance ?: applicationContext as FlorisApplication

fun Context.appContext(): Lazy<FlorisApplication> = lazy { florisApplication() }
