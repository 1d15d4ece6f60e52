package dev.garroren.fennetec

import android.app.Application
import android.content.Context
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.clipboard.ClipboardManager
import dev.garroren.fennetec.ime.core.SubtypeManager
import dev.garroren.fennetec.ime.editor.EditorInstance
import dev.garroren.fennetec.ime.keyboard.KeyboardManager
import dev.garroren.fennetec.ime.nlp.NlpManager
import dev.garroren.fennetec.ime.theme.ThemeManager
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

    // PENDING: the connection becomes FlorisImeService.currentInputConnection() once the service is in the build.
    val editorInstance = lazy { EditorInstance(this) { null } }
    val subtypeManager = lazy { SubtypeManager(this) }
    val nlpManager = lazy { NlpManager(this) }
    val keyboardManager = lazy { KeyboardManager(this, editorInstance.value, subtypeManager.value, nlpManager.value) }
    val themeManager = lazy { ThemeManager(this) }
    val clipboardManager = lazy { ClipboardManager(this) }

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

fun Context.keyboardManager(): Lazy<KeyboardManager> = florisApplication().keyboardManager

fun Context.nlpManager(): Lazy<NlpManager> = florisApplication().nlpManager

fun Context.subtypeManager(): Lazy<SubtypeManager> = florisApplication().subtypeManager
