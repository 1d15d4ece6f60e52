/*
 * Declares the app's navigation routes as serializable types and the Compose NavHost that shows a
 * screen for each. AppNavHost sets the transitions and hands its graph builder to appNavHostGraph,
 * which nests the Setup and Settings graphs and registers the product routes in between. The
 * explicit SerialName on each route fixes the name the type-safe navigation API builds its route
 * from, so moving or renaming a Kotlin class leaves that name unchanged. appNavHostLaunchedEffect
 * wraps appNavHostNavigation in a suspend block that a destination can run as its entry effect.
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.IntOffset
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import dev.garroren.fennetec.app.settings.SettingsAccountDeleteScreen
import dev.garroren.fennetec.app.settings.SettingsHomeScreen
import dev.garroren.fennetec.app.settings.SettingsPrefsScreen
import dev.garroren.fennetec.app.settings.settingsPages
import dev.garroren.fennetec.app.setup.SetupScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass

/** The app's navigation: its routes, and the graph that shows a screen for each. */
object Routes {
    /**
     * Setup is both the route of the nested graph built in appNavHostGraph and the namespace of
     * that graph's only screen.
     */
    @Serializable
    @SerialName("dev.garroren.fennetec.app.Routes.Setup")
    object Setup {
        /**
         * AppNavHost swaps this class for Setup when asked to start here, so the start always goes
         * through the Setup graph.
         */
        @Serializable
        @SerialName("dev.garroren.fennetec.app.Routes.Setup.Screen")
        object Screen
    }

    /**
     * Unlike Setup and Settings, Product has no serialization annotations and no graph of its own;
     * it only groups top-level routes.
     */
    object Product {
        /**
         * An absent actionId decodes as the empty id, which the destination opens as SIGN_IN.
         */
        @Serializable
        @SerialName("dev.garroren.fennetec.app.Routes.Product.Commercial")
        data class Commercial(
            val actionId: String = "",
        )

        /**
         * featureId has no default, so input without it fails to decode.
         */
        @Serializable
        @SerialName("dev.garroren.fennetec.app.Routes.Product.Feature")
        data class Feature(
            val featureId: String,
        )

        /**
         * ExtListLambda id 1 repeats this serial name, so a rename must change both.
         */
        @Serializable
        @SerialName("dev.garroren.fennetec.app.Routes.Product.KeyboardTrial")
        object KeyboardTrial

        /**
         * ExtListLambda id 2 repeats this serial name, so a rename must change both.
         */
        @Serializable
        @SerialName("dev.garroren.fennetec.app.Routes.Product.Onboarding")
        object Onboarding

        /**
         * Carries no arguments; appNavHostGraph registers it with index 5.
         */
        @Serializable
        @SerialName("dev.garroren.fennetec.app.Routes.Product.ScreenshotAnalysis")
        object ScreenshotAnalysis

        /** The product shell, on the tab of [destinationId] (a [MojikeyAppDestination] id). */
        @Serializable
        @SerialName("dev.garroren.fennetec.app.Routes.Product.Shell")
        data class Shell(val destinationId: String = MojikeyAppDestination.HOME.id)
    }

    /**
     * Route of the settings graph, whose start is Home; Home and AccountDelete get their own
     * composables there, and every other child is registered through settingsPages.
     */
    @Serializable
    @SerialName("dev.garroren.fennetec.app.Routes.Settings")
    object Settings {
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Home") object Home
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.AccountDelete") object AccountDelete
        /**
         * Clipboard through Typing have a destination only while an entry of settingsPages points
         * at them; an object left out of that list is not in the graph.
         */
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Clipboard") object Clipboard
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Dictionary") object Dictionary
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Gestures") object Gestures
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.InputFeedback") object InputFeedback
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Keyboard") object Keyboard
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Localization") object Localization
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Media") object Media
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Other") object Other
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.PhysicalKeyboard") object PhysicalKeyboard
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Smartbar") object Smartbar
        @Serializable @SerialName("dev.garroren.fennetec.app.Routes.Settings.Typing") object Typing
    }

    /**
     * startDestination is a route class and has to name a route that appNavHostGraph registers.
     * Going forward, the new screen slides in from the right edge while the old one slides out to
     * the left, both fading. Going back, the returning screen appears without animation, and the
     * leaving one shrinks to 85% toward a point at 80% of its width and half its height as it
     * fades.
     */
    @Composable
    fun AppNavHost(
        modifier: Modifier,
        navController: NavHostController,
        startDestination: KClass<*>,
    ) {
        // In the slides, visibilityThreshold IntOffset(1, 1) lets the spring settle once the
        // offset is within one pixel on each axis.
        NavHost(
            navController = navController,
            // Setup.Screen stands inside the Setup graph, which the root graph starts from.
            startDestination = if (startDestination == Setup.Screen::class) Setup::class else startDestination,
            modifier = modifier,
            enterTransition = {
                slideIn(spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = IntOffset(1, 1))) { fullSize ->
                    IntOffset(fullSize.width, 0)
                } + fadeIn()
            },
            exitTransition = {
                slideOut(spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = IntOffset(1, 1))) { fullSize ->
                    IntOffset(-fullSize.width, 0)
                } + fadeOut()
            },
            popEnterTransition = { EnterTransition.None },
            popExitTransition = {
                scaleOut(
                    targetScale = 0.85f,
                    transformOrigin = TransformOrigin(0.8f, 0.5f),
                ) + fadeOut(spring(stiffness = Spring.StiffnessMedium))
            },
        ) {
            // The graph is filled by appNavHostGraph, which gets this NavHost's controller
            // together with its builder.
            appNavHostGraph(navController, this)
        }
    }

    /** Setup, the product destinations (RoutesLambda10 by class id) and settings. */
    fun appNavHostGraph(controller: NavHostController, builder: NavGraphBuilder) = with(builder) {
        // Nested graph: navigating to Setup opens Setup.Screen.
        navigation<Setup>(startDestination = Setup.Screen) {
            composable<Setup.Screen> { SetupScreen() }
        }
        // Each product route calls RoutesLambda10 with the controller and a fixed index, 0 to 5 in
        // this order, and invokes the result with the composable's scope and back stack entry. The
        // index is the only argument that differs between these calls, so each index has to stay
        // paired with its route when lines are added or moved.
        composable<Product.Onboarding> { RoutesLambda10(controller, 0)(this, it) }
        composable<Product.Shell> { RoutesLambda10(controller, 1)(this, it) }
        composable<Product.KeyboardTrial> { RoutesLambda10(controller, 2)(this, it) }
        composable<Product.Commercial> { RoutesLambda10(controller, 3)(this, it) }
        composable<Product.Feature> { RoutesLambda10(controller, 4)(this, it) }
        composable<Product.ScreenshotAnalysis> { RoutesLambda10(controller, 5)(this, it) }
        // Navigating to Settings opens Settings.Home.
        navigation<Settings>(startDestination = Settings.Home) {
            composable<Settings.Home> { SettingsHomeScreen(controller) }
            composable<Settings.AccountDelete> { SettingsAccountDeleteScreen(controller) }
            // Registers each page by the runtime class of its route object, because route is typed
            // Any; the registration relies on that class being one of the @Serializable route
            // objects.
            for (page in settingsPages) {
                // Every page uses the same screen composable; only the SettingsPage passed in
                // differs.
                composable(page.route::class) { SettingsPrefsScreen(page) }
            }
        }
    }
}

/** The redirect a destination runs on entry: [appNavHostNavigation] with [classId]. */
internal fun appNavHostLaunchedEffect(
    controller: NavHostController,
    classId: Int,
): suspend CoroutineScope.() -> Unit = { appNavHostNavigation(controller, classId) }
