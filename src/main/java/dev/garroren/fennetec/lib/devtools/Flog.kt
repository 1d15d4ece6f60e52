package dev.garroren.fennetec.lib.devtools

import android.util.Log

/** The app's log: messages are built only when their level is logged. */
object Flog {
    private const val TAG = "Floris"

    fun info(message: () -> String) {
        if (Log.isLoggable(TAG, Log.INFO)) Log.i(TAG, message())
    }

    fun warn(message: () -> String) {
        if (Log.isLoggable(TAG, Log.WARN)) Log.w(TAG, message())
    }
}
