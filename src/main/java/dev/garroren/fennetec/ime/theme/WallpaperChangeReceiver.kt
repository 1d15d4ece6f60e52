package dev.garroren.fennetec.ime.theme

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dev.garroren.fennetec.florisApplication
import kotlinx.coroutines.flow.update

/** Lets the theme manager look at the theme again when the wallpaper changes. */
class WallpaperChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_WALLPAPER_CHANGED) {
            context.florisApplication().themeManager.value.configurationChangeCounter.update { it + 1 }
        }
    }
}
