/*
 * Wraps the content in a Material light color scheme built from the shared app palette. Only seven
 * color roles come from the palette; lightColorScheme supplies the rest, and no dark scheme is
 * chosen here.
 */
package dev.garroren.fennetec.app.apptheme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import app.quamemex.keyboard.product.ui.defaultQuameMexAppPalette

/** The Material theme of the app's activities (light; the activity forces light mode). */
@Composable
fun FlorisAppTheme(content: @Composable () -> Unit) {
    val palette = defaultQuameMexAppPalette
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = palette.primary,
            onPrimary = palette.onPrimary,
            secondary = palette.secondary,
            background = palette.background,
            onBackground = palette.onBackground,
            surface = palette.surface,
            onSurface = palette.onSurface,
        ),
        content = content,
    )
}
