package app.quamemex.keyboard.product.ui

import androidx.compose.ui.graphics.Color

/** The colours of one app theme; screens read them through [LocalQuameMexAppPalette]. */
data class QuameMexAppPalette(
    val primary: Color,
    val onPrimary: Color,
    val primaryContainer: Color,
    val onPrimaryContainer: Color,
    val secondary: Color,
    val onSecondary: Color,
    val secondaryContainer: Color,
    val onSecondaryContainer: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val surfaceVariant: Color,
    val onSurfaceVariant: Color,
    val outline: Color,
    val outlineVariant: Color,
    val trialBackground: Color,
    val featureSurface: Color,
    val featureContent: Color,
    val brandAccent: Color,
    val setupBackgroundEnd: Color,
    val setupCompletedSurface: Color,
    val setupUpcomingSurface: Color,
    val setupHeroStart: Color,
    val setupHeroEnd: Color,
)
