package dev.garroren.fennetec.lib.cache

import android.content.Context
import android.net.Uri
import java.io.File
import java.util.UUID

/** Files the app copies in to work on (imports), under the cache directory. */
class CacheManager(private val context: Context) {
    private val importerDir: File get() = File(context.cacheDir, "importer")

    /** Copies each of [uris] into a new importer workspace. */
    fun readFromUriIntoCache(uris: List<Uri>): ImporterWorkspace {
        val workspace = ImporterWorkspace(UUID.randomUUID().toString())
        val dir = File(importerDir, workspace.uuid).apply { mkdirs() }
        uris.forEachIndexed { index, uri ->
            val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "file$index"
            context.contentResolver.openInputStream(uri)?.use { input ->
                File(dir, name).outputStream().use { input.copyTo(it) }
            } ?: error("Cannot read $uri")
        }
        return workspace
    }

    /** Deletes workspaces older than a day. */
    fun clearExpiredCache() {
        val expiry = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        importerDir.listFiles()?.filter { it.lastModified() < expiry }?.forEach { it.deleteRecursively() }
    }

    data class ImporterWorkspace(val uuid: String)
}
