/*
 * Dispatches on classId to many small functions, each taking one untyped argument. They build
 * navigation transitions, pick tones, contrast curves, palettes and colors for a DynamicScheme,
 * configure a NavOptionsBuilder, or map a route name to its class. Each branch casts its argument
 * to the type it expects, so passing the wrong type throws ClassCastException. Branches 0 and 22
 * get their slide offsets by calling branches 26 and 25, so those ids must keep their meaning.
 */
package dev.garroren.fennetec.app

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavOptionsBuilder
import com.google.android.gms.internal.fido.zzbd
import com.materialkolor.dynamiccolor.ColorSpecs
import com.materialkolor.scheme.DynamicScheme
import com.materialkolor.scheme.Variant

internal class RoutesLambda2(private val classId: Int) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? =
        when (classId) {
            0 -> {
                // Slides in from the right, because branch 26 turns the full size into an offset
                // of plus the width; a 1080-wide node starts at x=1080. The spring settles once it
                // is within 1 px on each axis.
                slideIn(spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = IntOffset(1, 1))) { fullSize ->
                    RoutesLambda2(26)(fullSize) as IntOffset
                } + fadeIn()
            }
            1 -> {
                val scheme = it as DynamicScheme
                val secondaryPalette = scheme.secondaryPalette
                val isDark = scheme.isDark
                // A watch scheme always gets 30.0, whatever its variant or darkness. On other
                // platforms, VIBRANT and light EXPRESSIVE pass the secondary palette with a pair
                // of bounds to zzbd, and every other case returns a fixed tone.
                if (scheme.platform == DynamicScheme.Platform.WATCH) {
                    30.0
                } else {
                    when (scheme.variant) {
                        Variant.VIBRANT -> if (isDark) {
                            zzbd.tMinC(secondaryPalette, 30.0, 40.0)
                        } else {
                            zzbd.`tMaxC$default`(secondaryPalette, 84.0, 90.0)
                        }
                        // For example, a dark EXPRESSIVE scheme yields 15.0, while a light one
                        // defers to zzbd with 90.0 and 95.0.
                        Variant.EXPRESSIVE -> if (isDark) 15.0 else zzbd.`tMaxC$default`(secondaryPalette, 90.0, 95.0)
                        else -> if (isDark) 25.0 else 90.0
                    }
                }
            }
            2 -> {
                val scheme = it as DynamicScheme
                // Phone schemes get the 4.5 curve and every other platform the stricter 7.0 one.
                if (scheme.platform == DynamicScheme.Platform.PHONE) {
                    zzbd.`_access$getContrastCurve`(4.5)
                } else {
                    zzbd.`_access$getContrastCurve`(7.0)
                }
            }
            3 -> {
                val scheme = it as DynamicScheme
                // Returns null unless the scheme is a phone with contrastLevel strictly above 0,
                // so a level of exactly 0.0 also yields no curve and callers must accept null.
                if (scheme.platform == DynamicScheme.Platform.PHONE && scheme.contrastLevel > 0.0) {
                    zzbd.`_access$getContrastCurve`(1.5)
                } else {
                    null
                }
            }
            4 -> { (it as DynamicScheme).neutralPalette }
            5 -> {
                val scheme = it as DynamicScheme
                // Only phone schemes can get a value above 1.0. For example, a phone EXPRESSIVE
                // scheme whose neutral key color is yellow gives 3.0 when dark and 2.3 when light.
                // Any non-phone scheme gives 1.0.
                if (scheme.platform == DynamicScheme.Platform.PHONE) {
                    when (scheme.variant) {
                        Variant.NEUTRAL -> 2.2
                        Variant.TONAL_SPOT -> 1.7
                        Variant.EXPRESSIVE -> if (scheme.neutralPalette.keyColor.isYellow()) {
                            if (scheme.isDark) 3.0 else 2.3
                        } else {
                            1.6
                        }
                        else -> 1.0
                    }
                } else {
                    1.0
                }
            }
            6 -> {
                val colorSpec = ColorSpecs.colorSpec
                val scheme = it as DynamicScheme
                // On a phone, dark schemes use the bright surface spec and light ones the dim
                // spec. Other platforms use surfaceContainerHigh in either mode.
                if (scheme.platform == DynamicScheme.Platform.PHONE) {
                    if (scheme.isDark) colorSpec.surfaceBright() else colorSpec.surfaceDim()
                } else {
                    colorSpec.surfaceContainerHigh()
                }
            }
            7 -> {
                val scheme = it as DynamicScheme
                if (scheme.platform == DynamicScheme.Platform.PHONE) {
                    zzbd.`_access$getContrastCurve`(3.0)
                } else {
                    zzbd.`_access$getContrastCurve`(4.5)
                }
            }
            8 -> { (it as DynamicScheme).tertiaryPalette }
            9 -> {
                val scheme = it as DynamicScheme
                val tertiaryPalette = scheme.tertiaryPalette
                val isDark = scheme.isDark
                val variant = scheme.variant
                // On a watch, darkness is ignored: TONAL_SPOT caps the tertiary range at 90.0 and
                // every other variant at 100.0, both from 0.0.
                if (scheme.platform == DynamicScheme.Platform.WATCH) {
                    if (variant == Variant.TONAL_SPOT) {
                        zzbd.`tMaxC$default`(tertiaryPalette, 0.0, 90.0)
                    } else {
                        zzbd.`tMaxC$default`(tertiaryPalette, 0.0, 100.0)
                    }
                } else {
                    when (variant) {
                        Variant.NEUTRAL -> if (isDark) {
                            zzbd.`tMaxC$default`(tertiaryPalette, 0.0, 93.0)
                        } else {
                            zzbd.`tMaxC$default`(tertiaryPalette, 0.0, 96.0)
                        }
                        Variant.TONAL_SPOT -> zzbd.`tMaxC$default`(tertiaryPalette, 0.0, if (isDark) 93.0 else 100.0)
                        Variant.EXPRESSIVE -> {
                            // Cyan key colors get a lower upper tone bound
                            val upperBound = if (tertiaryPalette.keyColor.isCyan()) {
                                88.0
                            } else if (isDark) {
                                93.0
                            } else {
                                100.0
                            }
                            // EXPRESSIVE raises the lower bound to 75.0. A light, non-cyan key
                            // gives 75.0 to 100.0, while a cyan key gives 75.0 to 88.0 even in
                            // dark mode, because the cyan check comes first.
                            zzbd.`tMaxC$default`(tertiaryPalette, 75.0, upperBound)
                        }
                        else -> if (isDark) {
                            // Variants not named above span 0.0 to 93.0 when dark. When light, the
                            // lower bound rises to 72.0.
                            zzbd.`tMaxC$default`(tertiaryPalette, 0.0, 93.0)
                        } else {
                            zzbd.`tMaxC$default`(tertiaryPalette, 72.0, 100.0)
                        }
                    }
                }
            }
            10 -> { 50.0 }
            // Branches 11 to 14, 17, 19 and 20 only set launchSingleTop, so navigating to the
            // route already on top reuses it instead of stacking a second copy.
            11 -> { with(it as NavOptionsBuilder) { launchSingleTop = true } }
            12 -> { with(it as NavOptionsBuilder) { launchSingleTop = true } }
            13 -> { with(it as NavOptionsBuilder) { launchSingleTop = true } }
            14 -> { with(it as NavOptionsBuilder) { launchSingleTop = true } }
            15 -> { with(it as NavOptionsBuilder) {
                    // Removes the shell entry and everything above it before the new destination
                    // is pushed.
                    popUpTo(Routes.Product.Shell::class) { inclusive = true }
                    launchSingleTop = true
                } }
            16 -> {
                // Resolves a qualified route name to its route class, falling back to the shell
                val route = it as String
                // Matching is by exact qualified name, so any string other than the setup or
                // keyboard-trial names falls through to Shell.
                if (route == Routes.Setup.Screen::class.qualifiedName) {
                    Routes.Setup.Screen::class
                } else if (route == Routes.Product.KeyboardTrial::class.qualifiedName) {
                    Routes.Product.KeyboardTrial::class
                } else {
                    Routes.Product.Shell::class
                }
            }
            17 -> { with(it as NavOptionsBuilder) { launchSingleTop = true } }
            18 -> { with(it as NavOptionsBuilder) {
                    // Removes the keyboard trial entry itself, so going back from the new
                    // destination does not return to the trial.
                    popUpTo(Routes.Product.KeyboardTrial) { inclusive = true }
                    launchSingleTop = true
                } }
            19 -> { with(it as NavOptionsBuilder) { launchSingleTop = true } }
            20 -> { with(it as NavOptionsBuilder) { launchSingleTop = true } }
            21 -> { with(it as NavOptionsBuilder) {
                    popUpTo(Routes.Product.Commercial::class) { inclusive = true }
                    launchSingleTop = true
                } }
            22 -> {
                // The exit mirror of branch 0: branch 25 gives minus the width, so the node leaves
                // toward the left while fading.
                slideOut(spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = IntOffset(1, 1))) { fullSize ->
                    RoutesLambda2(25)(fullSize) as IntOffset
                } + fadeOut()
            }
            // The destination appears with no enter animation.
            23 -> { EnterTransition.None }
            24 -> {
                // Shrinks to 85% around a point at 80% of the width and half the height, fading
                // with a medium-stiffness spring.
                scaleOut(
                    targetScale = 0.85f,
                    transformOrigin = TransformOrigin(0.8f, 0.5f),
                ) + fadeOut(spring(stiffness = Spring.StiffnessMedium))
            }
            25 -> { IntOffset(-(it as IntSize).width, 0) }
            26 -> { IntOffset((it as IntSize).width, 0) }
            27 -> { with(it as NavOptionsBuilder) {
                    // Gives the same options as appNavHostNavigation case 0, and like it does not
                    // set launchSingleTop.
                    popUpTo(Routes.Product.Onboarding) { inclusive = true }
                } }
            28 -> { with(it as NavOptionsBuilder) {
                    // Branch 28 and the else branch repeat the options of appNavHostNavigation
                    // case 2 and its else case.
                    popUpTo(Routes.Product.Feature::class) { inclusive = true }
                    launchSingleTop = true
                } }
            else -> { with(it as NavOptionsBuilder) {
                    popUpTo(Routes.Product.ScreenshotAnalysis::class) { inclusive = true }
                    launchSingleTop = true
                } }
        }
}
