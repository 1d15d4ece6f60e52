package dev.garroren.fennetec.app.setup

import android.content.ComponentName
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/** This app's input method, as the system names it in its settings. */
private fun Context.imeComponent() = ComponentName(packageName, "dev.garroren.fennetec.FlorisImeService")

private fun String?.namesIme(ime: ComponentName) = ComponentName.unflattenFromString(this.orEmpty()) == ime

/** Whether the user enabled this keyboard in the system's list of input methods. */
fun isFlorisboardEnabled(context: Context): Boolean {
    val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS)
    // Entries are "package/class", each optionally followed by ";subtype" ids.
    return enabled.orEmpty().split(':').any { it.substringBefore(';').namesIme(context.imeComponent()) }
}

/** Whether this keyboard is the one currently selected for typing. */
fun isFlorisboardSelected(context: Context): Boolean =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD).namesIme(context.imeComponent())

@Composable
private fun observeSecureSetting(name: String, read: (Context) -> Boolean): State<Boolean> {
    val context = LocalContext.current
    val state = remember(context) { mutableStateOf(read(context)) }
    DisposableEffect(context) {
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                state.value = read(context)
            }
        }
        context.contentResolver.registerContentObserver(Settings.Secure.getUriFor(name), false, observer)
        onDispose { context.contentResolver.unregisterContentObserver(observer) }
    }
    return state
}

/** [isFlorisboardEnabled], updated whenever the system setting changes. */
@Composable
fun observeIsFlorisboardEnabled(): State<Boolean> =
    observeSecureSetting(Settings.Secure.ENABLED_INPUT_METHODS, ::isFlorisboardEnabled)

/** [isFlorisboardSelected], updated whenever the system setting changes. */
@Composable
fun observeIsFlorisboardSelected(): State<Boolean> =
    observeSecureSetting(Settings.Secure.DEFAULT_INPUT_METHOD, ::isFlorisboardSelected)
