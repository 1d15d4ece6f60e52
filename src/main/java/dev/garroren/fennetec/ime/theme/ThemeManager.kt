/*
 * Derives the active keyboard theme from the theme mode, the day and night theme ids in
 * preferences, and the system night flag. A combined flow recomputes the theme whenever a
 * preference or the change counter emits, and stateIn keeps the latest result.
 */
package dev.garroren.fennetec.ime.theme

import android.content.Context
import android.content.res.Configuration
import dev.garroren.fennetec.app.FlorisPreferenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Picks the keyboard theme: the day or night theme of prefs `theme.*`, looked at again on every
 * configuration or wallpaper change ([configurationChangeCounter]).
 */
class ThemeManager(private val context: Context) {
    private val prefs by FlorisPreferenceStore
    /**
     * Main.immediate runs collection on the main thread, and SupervisorJob keeps one failed child
     * from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Bumped by the service on configuration changes and by [WallpaperChangeReceiver]. */
    val configurationChangeCounter = MutableStateFlow(0)

    /**
     * The counter's value is ignored, so a bump only forces a fresh evaluate that rereads the
     * configuration. The initial value is computed synchronously, so the state has a theme from
     * the start.
     */
    val activeThemeInfo: StateFlow<ThemeInfo> = combine(
        configurationChangeCounter,
        prefs.theme.mode.asStateFlow(),
        prefs.theme.dayThemeId.asStateFlow(),
        prefs.theme.nightThemeId.asStateFlow(),
    ) { _, mode, dayId, nightId -> evaluate(mode, dayId, nightId) }
        .stateIn(scope, SharingStarted.Eagerly, evaluate(prefs.theme.mode.get(), prefs.theme.dayThemeId.get(), prefs.theme.nightThemeId.get()))

    private fun evaluate(mode: String, dayId: String, nightId: String): ThemeInfo {
        // Any mode other than the two fixed strings follows the system. For example, uiMode night
        // bits equal to UI_MODE_NIGHT_YES pick nightId.
        val night = when (mode) {
            "always_night" -> true
            "always_day" -> false
            else -> context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        }
        return ThemeInfo(ThemeConfig(id = if (night) nightId else dayId, isNightTheme = night))
    }

    data class ThemeConfig(val id: String, val isNightTheme: Boolean)

    data class ThemeInfo(val config: ThemeConfig)
}
