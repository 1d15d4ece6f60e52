/*
 * Keeps the splash screen shown until at least 600 ms have passed since startTime and the
 * application's preference store reports it has loaded.
 */
package dev.garroren.fennetec.app

import android.os.SystemClock
import androidx.core.splashscreen.SplashScreen
import dev.garroren.fennetec.FlorisApplication

class FlorisAppActivitySplashCondition(
    private val activity: FlorisAppActivity,
    private val startTime: Long,
) : SplashScreen.KeepOnScreenCondition {
    override fun shouldKeepOnScreen(): Boolean {
        val app = activity.appContext as FlorisApplication
        val prefsLoaded = app.preferenceStoreLoaded.value!!
        val elapsedTime = SystemClock.uptimeMillis() - startTime
        // With 700 ms elapsed and prefs loaded this returns false, while 700 ms elapsed with prefs
        // unloaded returns true. The !! above throws if the loaded value is null.
        return (elapsedTime < 600 || !prefsLoaded)
    }
}
