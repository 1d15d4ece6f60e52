package dev.garroren.fennetec.ime.clipboard

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.os.Build
import android.os.PersistableBundle

/**
 * The keyboard's clipboard: puts text on the system clipboard.
 */
class ClipboardManager(private val context: Context) {
    private val systemClipboard: android.content.ClipboardManager?
        get() = context.getSystemService(android.content.ClipboardManager::class.java)

    /** A [sensitiveText] clip is marked so the system shows no preview of it. */
    fun copyTextToClipboard(text: CharSequence, sensitiveText: Boolean = false) {
        val clip = ClipData.newPlainText(null, text)
        if (sensitiveText) {
            clip.description.extras = PersistableBundle().apply {
                putBoolean(if (Build.VERSION.SDK_INT >= 33) ClipDescription.EXTRA_IS_SENSITIVE else "android.content.extra.IS_SENSITIVE", true)
            }
        }
        systemClipboard?.setPrimaryClip(clip)
    }
}
