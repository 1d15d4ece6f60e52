/*
 * Maps a theme asset URI to an absolute file path under the active theme's directory, or to a
 * FileNotFoundException result.
 */
package dev.garroren.fennetec.ime.theme

import android.content.Context
import org.fennetec.lib.snygg.ui.SnyggAssetResolver
import java.io.File
import java.io.FileNotFoundException

/**
 * Finds a theme's files, e.g. fonts, under `files/ime/theme/<theme id>/` of the app.
 */
class FlorisAssetResolver(context: Context, themeInfo: ThemeManager.ThemeInfo) : SnyggAssetResolver {
    private val themeDir = File(context.filesDir, "ime/theme/${themeInfo.config.id}")

    override fun resolveAbsolutePath(uri: String): Result<String> {
        val file = File(themeDir, uri.substringAfter("://").trimStart('/'))
        // Canonical paths resolve ".." segments and links before the prefix test, and isFile
        // rejects directories and missing files.
        return if (file.canonicalPath.startsWith(themeDir.canonicalPath) && file.isFile) {
            Result.success(file.absolutePath)
        } else {
            Result.failure(FileNotFoundException(uri))
        }
    }
}
