package org.fennetec.lib.compose

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/** The context whose resources [stringRes] reads; set by [ProvideLocalizedResources]. */
val LocalResourcesContext = staticCompositionLocalOf<Context> { error("resources context not initialized!!") }

/** The app's name, filled in for `{app_name}` by [stringRes]. */
val LocalAppNameString = staticCompositionLocalOf { "FenneTec" }

@Composable
fun ProvideLocalizedResources(
    resourcesContext: Context,
    @StringRes appName: Int,
    forceLayoutDirection: LayoutDirection? = null,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(
        LocalResourcesContext provides resourcesContext,
        LocalAppNameString provides resourcesContext.getString(appName),
        LocalLayoutDirection provides (forceLayoutDirection ?: LocalLayoutDirection.current),
        content = content,
    )
}

/** The string [id], with each `{name}` placeholder replaced by the value given for it in [args]. */
@Composable
fun stringRes(@StringRes id: Int, vararg args: Pair<String, Any?>): String {
    var text = LocalResourcesContext.current.getString(id)
    for ((name, value) in listOf("app_name" to LocalAppNameString.current, *args)) {
        text = text.replace("{$name}", value.toString())
    }
    return text
}
