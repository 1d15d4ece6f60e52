package app.quamemex.keyboard.product.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

val defaultQuameMexAppPalette = QuameMexAppPalette(
    primary = Color(0xFF2F6FED),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDCE6FD),
    onPrimaryContainer = Color(0xFF0A2A6B),
    secondary = Color(0xFF1E9E6A),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFD3F2E4),
    onSecondaryContainer = Color(0xFF073D28),
    background = Color(0xFFF6F8FC),
    onBackground = Color(0xFF14171F),
    surface = Color.White,
    onSurface = Color(0xFF14171F),
    surfaceVariant = Color(0xFFE6EAF2),
    onSurfaceVariant = Color(0xFF505868),
    outline = Color(0xFF8A93A6),
    outlineVariant = Color(0xFFCBD1DC),
    trialBackground = Color(0xFFEEF2F9),
    featureSurface = Color(0xFFE9F0FE),
    featureContent = Color(0xFF17357A),
    brandAccent = Color(0xFFFF7A30),
    setupBackgroundEnd = Color(0xFFE4ECFB),
    setupCompletedSurface = Color(0xFFEAF6F0),
    setupUpcomingSurface = Color(0xFFF0F2F6),
    setupHeroStart = Color(0xFFDCE6FD),
    setupHeroEnd = Color(0xFFFDE7D9),
)

private val inkLimeQuameMexAppPalette = defaultQuameMexAppPalette.copy(
    primary = Color(0xFF1C1F16),
    onPrimary = Color(0xFFD6F25C),
    primaryContainer = Color(0xFFE9F8A8),
    onPrimaryContainer = Color(0xFF1C1F16),
    secondary = Color(0xFF6C8A00),
    secondaryContainer = Color(0xFFEFF7CF),
    onSecondaryContainer = Color(0xFF27320A),
    background = Color(0xFFF7F8F1),
    featureSurface = Color(0xFFEFF7CF),
    featureContent = Color(0xFF27320A),
    brandAccent = Color(0xFFB8D832),
    setupBackgroundEnd = Color(0xFFEDF3D6),
    setupHeroStart = Color(0xFFE9F8A8),
    setupHeroEnd = Color(0xFFF7F8F1),
)

private val blueOrangeQuameMexAppPalette = defaultQuameMexAppPalette.copy(
    primary = Color(0xFF1F5FD6),
    secondary = Color(0xFFF26B1D),
    secondaryContainer = Color(0xFFFDE3D2),
    onSecondaryContainer = Color(0xFF5A2305),
    background = Color.White,
    brandAccent = Color(0xFFF26B1D),
    setupBackgroundEnd = Color.White,
    setupHeroStart = Color(0xFFDCE6FD),
    setupHeroEnd = Color(0xFFFDE3D2),
)

val LocalQuameMexAppPalette = staticCompositionLocalOf { defaultQuameMexAppPalette }

val LocalQuameMexAppTheme = staticCompositionLocalOf { QuameMexAppTheme.DEFAULT }

fun QuameMexAppTheme.palette(): QuameMexAppPalette = when (this) {
    QuameMexAppTheme.DEFAULT -> defaultQuameMexAppPalette
    QuameMexAppTheme.INK_LIME -> inkLimeQuameMexAppPalette
    QuameMexAppTheme.BLUE_ORANGE -> blueOrangeQuameMexAppPalette
}

/**
 * The product's look: [theme]'s palette, also as the Material colour scheme. Null keeps the
 * theme already provided (the default one at the top).
 */
@Composable
fun QuameMexTheme(theme: QuameMexAppTheme? = null, content: @Composable () -> Unit) {
    val appTheme = theme ?: LocalQuameMexAppTheme.current
    val palette = appTheme.palette()
    val colorScheme = lightColorScheme(
        primary = palette.primary,
        onPrimary = palette.onPrimary,
        primaryContainer = palette.primaryContainer,
        onPrimaryContainer = palette.onPrimaryContainer,
        secondary = palette.secondary,
        onSecondary = palette.onSecondary,
        secondaryContainer = palette.secondaryContainer,
        onSecondaryContainer = palette.onSecondaryContainer,
        background = palette.background,
        onBackground = palette.onBackground,
        surface = palette.surface,
        onSurface = palette.onSurface,
        surfaceVariant = palette.surfaceVariant,
        onSurfaceVariant = palette.onSurfaceVariant,
        outline = palette.outline,
        outlineVariant = palette.outlineVariant,
    )
    CompositionLocalProvider(
        LocalQuameMexAppTheme provides appTheme,
        LocalQuameMexAppPalette provides palette,
    ) {
        MaterialTheme(colorScheme = colorScheme, content = content)
    }
}
