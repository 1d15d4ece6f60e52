/*
 * Composes one of several product navigation destinations, chosen by a classId that is fixed when
 * the object is built. Each call reads the typed route from the back-stack entry. It then either
 * shows a screen whose callbacks drive the shared NavHostController, or starts a LaunchedEffect
 * built by appNavHostLaunchedEffect from a case number. Callbacks are wrapped in remember keyed on
 * the controller, so the same lambda instances survive recomposition.
 */
package dev.garroren.fennetec.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.capability.MojikeyFeatureBindings
import app.quamemex.keyboard.product.commercial.CommercialAction
import app.quamemex.keyboard.product.model.ProductFeature
import app.quamemex.keyboard.product.ui.AiWorkspace
import app.quamemex.keyboard.product.ui.KeyboardTrialScreen
import app.quamemex.keyboard.product.ui.ProductFeaturePlaceholderScreen
import app.quamemex.keyboard.product.ui.ProductShellScreen
import app.quamemex.keyboard.product.ui.ProductTab
import app.quamemex.keyboard.product.ui.SignInScreen
import dev.garroren.fennetec.app.setup.observeIsFlorisboardEnabled
import dev.garroren.fennetec.app.setup.observeIsFlorisboardSelected
import dev.garroren.jetpref.datastore.model.collectAsState
import kotlinx.coroutines.launch

/**
 * Content of the product navigation destinations using the given [controller]; [classId] selects
 * which destination is composed.
 */
class RoutesLambda10(
    private val controller: NavHostController,
    private val classId: Int,
) {
    /**
     * Runs on each composition of the destination; because classId never changes for an instance,
     * the same branch runs every time.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        when (classId) {
            0 -> {
                // The effect block is remembered per controller; the number passed picks which
                // effect appNavHostLaunchedEffect builds, and later branches pass 1, 2 and 3.
                val launchedEffectComposable = remember(controller) { appNavHostLaunchedEffect(controller, 0) }
                // Keyed on Unit, so the effect starts once when the destination enters composition
                // and does not restart on recomposition.
                LaunchedEffect(Unit, block = launchedEffectComposable)
            }
            1 -> {
                // HOME_ALIAS is folded into HOME before the ordinal lookup below, so both ids give
                // the same tab, workspace and skin flag.
                val destination = MojikeyAppDestination.fromId(backStackEntry.toRoute<Routes.Product.Shell>().destinationId)
                    .let { if (it == MojikeyAppDestination.HOME_ALIAS) MojikeyAppDestination.HOME else it }
                // Both states feed the setup callback below; reading .value inside the lambda
                // takes the state at click time rather than at composition.
                val isFennetecEnabled = observeIsFlorisboardEnabled()
                val isFennetecSelected = observeIsFlorisboardSelected()
                // Tab shown for each destination, by its position in the enum
                val tab = when (destination.ordinal) {
                    // Example: ordinal 2 gives ProductTab.HOME, ordinal 3 or 4 gives
                    // ProductTab.AI, and any ordinal above 6 throws NoWhenBranchMatchedException.
                    0 -> ProductTab.HOME
                    1 -> ProductTab.MY
                    2 -> ProductTab.HOME
                    3 -> ProductTab.AI
                    4 -> ProductTab.AI
                    5 -> ProductTab.HOME
                    6 -> ProductTab.HOME
                    else -> throw NoWhenBranchMatchedException()
                }
                // Only MY_PERSONAS opens the keyboard workspace; every other destination passes
                // MARKET, whatever its tab.
                val workspace = if (destination == MojikeyAppDestination.MY_PERSONAS) {
                    AiWorkspace.KEYBOARD
                } else {
                    AiWorkspace.MARKET
                }
                // The third argument is true only for KEYBOARD_SKIN; both back callbacks pop the
                // back stack, and the last two navigate to any route object the screen hands them.
                ProductShellScreen(
                    tab,
                    workspace,
                    destination == MojikeyAppDestination.KEYBOARD_SKIN,
                    remember(controller) { { controller.popBackStack(); Unit } },
                    remember(isFennetecEnabled, isFennetecSelected, controller) {
                        {
                            // Settings opens only when the keyboard is both enabled and selected;
                            // enabled but not selected still goes to Setup.
                            if (isFennetecEnabled.value && isFennetecSelected.value) {
                                controller.navigate(Routes.Settings)
                            } else {
                                controller.navigate(Routes.Setup)
                            }
                        }
                    },
                    remember(controller) { { controller.navigate(Routes.Settings) } },
                    remember(controller) { { controller.popBackStack(); Unit } },
                    remember(controller) { { route: Any -> controller.navigate(route) } },
                    remember(controller) { { route: Any -> controller.navigate(route) } },
                )
            }
            2 -> {
                val prefs by FlorisPreferenceStore
                // Collected as state so the screen recomposes when the stored flag changes.
                val finishedReplyTour by prefs.internal.hasCompletedReplyTour.collectAsState()
                val coroutineScope = rememberCoroutineScope()
                KeyboardTrialScreen(
                    onBack = remember(controller) { { controller.popBackStack(); Unit } },
                    showReplyTrial = !finishedReplyTour,
                    onStartReplyTrial = remember(coroutineScope, FlorisPreferenceStore) {
                        {
                            coroutineScope.launch {
                                // Writing false makes showReplyTrial true on the next
                                // recomposition, so the trial shows again after it was completed.
                                prefs.internal.hasCompletedReplyTour.set(false)
                            }
                            // Explicit Unit gives the lambda the type () -> Unit instead of
                            // returning the launched Job.
                            Unit
                        }
                    },
                )
            }
            3 -> {
                // Unknown action ids fall back to SIGN_IN, so an unmatched id shows the sign-in
                // screen instead of failing.
                val actionId = backStackEntry.toRoute<Routes.Product.Commercial>().actionId
                val action = CommercialAction.entries.firstOrNull {
                    it.id == actionId
                } ?: CommercialAction.SIGN_IN
                when (action) {
                    CommercialAction.SIGN_IN -> SignInScreen(
                        onBack = remember(controller) { { controller.popBackStack(); Unit } },
                        repository = AuthRepositories.from(LocalContext.current),
                    )
                    else -> {
                        val launchedEffectComposable = remember(controller) { appNavHostLaunchedEffect(controller, 1) }
                        // Keyed on the action, so the effect restarts if the composed action
                        // changes.
                        LaunchedEffect(action, block = launchedEffectComposable)
                    }
                }
            }
            4 -> {
                val featureId = backStackEntry.toRoute<Routes.Product.Feature>().featureId
                // Only these two feature ids run an effect; any other id shows the placeholder,
                // and an id matching no ProductFeature shows CUSTOM_PERSONA.
                when (featureId) {
                    "screenshot_analysis", "translate" -> {
                        val launchedEffectComposable = remember(controller) { appNavHostLaunchedEffect(controller, 2) }
                        // Keyed on featureId, so switching between the two ids relaunches the
                        // effect.
                        LaunchedEffect(featureId, block = launchedEffectComposable)
                    }
                    else -> {
                        ProductFeaturePlaceholderScreen(
                            feature = ProductFeature.entries.firstOrNull { it.id == featureId } ?: ProductFeature.CUSTOM_PERSONA,
                            onBack = remember(controller) { { controller.popBackStack(); Unit } },
                        )
                    }
                }
            }
            else -> {
                val onBack = remember(controller) { { controller.popBackStack(); Unit } }
                // Runs on every composition of this branch, before the effect below is started.
                MojikeyFeatureBindings.INSTANCE.ensureInitialized()
                val launchedEffectComposable = remember(controller) { appNavHostLaunchedEffect(controller, 3) }
                LaunchedEffect(Unit, block = launchedEffectComposable)
            }
        }
    }
}
