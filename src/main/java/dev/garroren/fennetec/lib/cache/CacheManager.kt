package dev.garroren.fennetec.lib.cache

import android.content.Context
import java.io.File

/** Files the app copies in to work on (imports), under the cache directory. */
class CacheManager(private val context: Context) {
    private val importerDir: File get() = File(context.cacheDir, "importer")

    /** Deletes workspaces older than a day. */
    fun clearExpiredCache() {
        val expiry = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        importerDir.listFiles()?.filter { it.lastModified() < expiry }?.forEach { it.deleteRecursively() }
    }
}
