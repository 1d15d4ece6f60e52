package dev.garroren.fennetec.app

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.locale.QuameMexRuntimeLocaleController
import app.quamemex.keyboard.product.locale.LocalQuameMexRuntimeLocaleController
import dev.garroren.fennetec.app.update.AppUpdateCoordinator
import dev.garroren.fennetec.app.update.AppUpdateSnapshot
import dev.garroren.fennetec.app.update.LocalAppUpdateCoordinator
import dev.garroren.fennetec.app.update.SideloadAppUpdateClient
import dev.garroren.fennetec.appContext
import dev.garroren.fennetec.florisApplication
import dev.garroren.jetpref.datastore.model.collectAsState
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import org.fennetec.lib.kotlin.collectIn

private const val AUTH_SIGN_IN_EXTRA = "app.mojikey.keyboard.extra.OPEN_SIGN_IN"
private const val APP_DESTINATION_EXTRA = "app.mojikey.keyboard.extra.APP_DESTINATION"

internal val LocalNavController: ProvidableCompositionLocal<NavHostController> =
    compositionLocalOf { error("No nav controller found!") }

class FlorisAppActivity : ComponentActivity() {
    private val prefs by FlorisPreferenceStore
    private val appContext by appContext()
    private val cacheManager by florisApplication().cacheManager
    private var showAppIcon = true
    private var resourcesContext by mutableStateOf<Context>(this)
    var intentToBeHandled by mutableStateOf<Intent?>(null)
    private var appUiReady = false
    /**
     * Registered as a field initializer, before the activity is started, as the activity result
     * API requires.
     */
    internal val updateFlowLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            appUpdateCoordinator.onFlowResult(
                resultCode = result.resultCode,
            )
        }
    /**
     * Lazy, so onStart, onResume and the result callback all share one coordinator, created on
     * first use.
     */
    val appUpdateCoordinator by lazy {
        AppUpdateCoordinator(
            activity = this,
            client = SideloadAppUpdateClient(this),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Light mode is forced before super.onCreate, so the first frame already uses it.
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        val splashStartedAt = SystemClock.uptimeMillis()
        // Installed before super.onCreate, as the splash screen library requires.
        val splashScreen = SplashScreen.installSplashScreen(this)
        splashScreen.setKeepOnScreenCondition {
            // This condition never keeps the splash once the UI is ready; the splash is otherwise
            // held until appUiReady is set.
            !appUiReady && SystemClock.uptimeMillis() - splashStartedAt < 0L
        }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        window.decorView.defaultFocusHighlightEnabled = false

        prefs.other.settingsLanguage.asFlow().collectIn(lifecycleScope) { language ->
            val config = Configuration(resources.configuration)
            config.setLocale(Locale.forLanguageTag(language))
            // resourcesContext is Compose state, so every language change provides a new
            // LocalContext to the composition.
            resourcesContext = createConfigurationContext(config)
        }

        // Handle showAppIcon
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            prefs.other.showAppIcon.asFlow().collectIn(lifecycleScope) {
                showAppIcon = it
            }
        }

        // The UI is set up only once, as soon as the preference store has been loaded
        val contentSet = AtomicBoolean(false)
        // setContent runs at most once: compareAndSet ignores any later true emission from
        // preferenceStoreLoaded.
        appContext.preferenceStoreLoaded.collectIn(lifecycleScope) { loaded ->
            if (loaded && contentSet.compareAndSet(false, true)) {
                setContent {
                    CompositionLocalProvider(LocalContext provides resourcesContext) {
                        AppContent()
                    }
                }
                // Set only after setContent, so onResume skips the update check and the splash
                // stays until the UI exists.
                appUiReady = true
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later getIntent calls return this intent rather than the one that started the activity.
        setIntent(intent)

        intent.getBooleanExtra("app.quamemex.keyboard.extra.OPEN_SCREENSHOT_ANALYSIS", false)

        // Sign-in and destination extras are checked first, so they win over routing by action.
        if (
            intent.getBooleanExtra(AUTH_SIGN_IN_EXTRA, false) ||
            intent.hasExtra(APP_DESTINATION_EXTRA)
        ) {
            intentToBeHandled = intent
            return
        }

        if (intent.action == Intent.ACTION_VIEW && intent.categories?.contains(Intent.CATEGORY_BROWSABLE) == true) {
            intentToBeHandled = intent
            return
        }
        if (intent.action == Intent.ACTION_VIEW && intent.data != null) {
            intentToBeHandled = intent
            return
        }
        if (intent.action == Intent.ACTION_SEND && intent.clipData != null) {
            intentToBeHandled = intent
            return
        }

        // Any other intent clears a pending one, so no stale intent is handled.
        intentToBeHandled = null
    }

    override fun onPause() {
        super.onPause()

        // Handle showAppIcon
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // The stored icon preference is applied only when the activity pauses, and only up to
            // Android P. DONT_KILL_APP keeps the process running after the component change.
            packageManager.setComponentEnabledSetting(
                /* componentName = */ ComponentName(this, "dev.garroren.fennetec.SettingsLauncherAlias"),
                /* newState = */ if (showAppIcon) {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                } else {
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                },
                /* flags = */ PackageManager.DONT_KILL_APP,
            )
        }
    }

    override fun onResume() {
        super.onResume()
        AuthRepositories.scheduleRestore(this)
        if (appUiReady) {
            appUpdateCoordinator.check(userInitiated = false)
        }
    }

    override fun onStart() {
        super.onStart()
        val coordinator = appUpdateCoordinator
        val client = coordinator.client
        client.listener = coordinator::onSnapshot
        // The flag stops repeated onStart calls from registering the receiver twice. onStop
        // unregisters it and clears the flag.
        if (!client.installReceiverRegistered) {
            // Registered on the application context, so onStop must unregister it on that same
            // context. With RECEIVER_NOT_EXPORTED, only broadcasts from this app reach it.
            ContextCompat.registerReceiver(
                client.activity.applicationContext,
                client.installReceiver,
                IntentFilter(client.installStatusAction),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
            client.installReceiverRegistered = true
        }
        // An update that was already downloaded and verified can be offered right away
        val apkFile = client.apkFile
        if (apkFile != null) {
            val latestManifest = client.latestManifest
            // A downloaded file is offered only if it still verifies against the latest manifest.
            if (latestManifest != null && client.isVerified(apkFile, latestManifest)) {
                client.emit(AppUpdateSnapshot.Downloaded)
            }
        }
    }

    override fun onStop() {
        val client = appUpdateCoordinator.client
        // Snapshots are not delivered while stopped; onStart attaches the listener again.
        client.listener = null
        if (client.installReceiverRegistered) {
            try {
                client.activity.applicationContext.unregisterReceiver(client.installReceiver)
            } catch (e: Throwable) {
            }
            client.installReceiverRegistered = false
        }
        super.onStop()
    }

    @Composable
    private fun AppContent() {
        val navController = rememberNavController()
        val quameMexRuntimeLocaleController = remember { QuameMexRuntimeLocaleController() }
        val appUpdateSnapshot by appUpdateCoordinator.state.collectAsState()
        val isImeSetUp by prefs.internal.isImeSetUp.collectAsState()
        val hasCompletedReplyTourPref by prefs.internal.hasCompletedReplyTour.collectAsState()

        val context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current
        // Runs again on every resume, for example when returning from the system keyboard
        // settings.
        LaunchedEffect(lifecycleOwner) {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                navController.onIMEUiActiveStateChanged(context)
            }
        }

        // Computed once and saved across recreation, so later changes to isImeSetUp or the reply
        // tour flag do not move the start destination. Setup takes priority over the reply tour,
        // which takes priority over home.
        val startDestination = rememberSaveable(saver = StartDestinationSaver) {
            when {
                !isImeSetUp -> SetupRoute::class
                !hasCompletedReplyTourPref -> ReplyTourRoute::class
                else -> HomeRoute::class
            }
        }

        CompositionLocalProvider(
            LocalNavController provides navController,
            LocalQuameMexRuntimeLocaleController provides quameMexRuntimeLocaleController,
            LocalAppUpdateCoordinator provides appUpdateCoordinator,
        ) {
            QuameMexAppNavHost(
                navController = navController,
                startDestination = startDestination,
                activityResultLauncher = updateFlowLauncher,
                appUpdateSnapshot = appUpdateSnapshot,
            )
        }

        LaunchedEffect(Unit) {
            cacheManager.clearExpiredCache()
        }

        val intentToHandle = intentToBeHandled
        // Restarts whenever a different intent object arrives. A null intent matches no branch
        // here.
        LaunchedEffect(intentToHandle) {
            when (intentToHandle?.action) {
                Intent.ACTION_SEND -> {
                    if (isImeSetUp) {
                        navController.navigate(RouteId.SETTINGS_SCREEN.addArg(AddWordRoute.DESTINATION, instant = QuameMexUri.SettingsRoutes.PERSONALIZATION.removePrefix("/")))
                    } else {
                        navController.navigate(RouteId.SETUP_SCREEN.withNoArgs()) {
                            // Popping to the graph id clears the whole back stack, leaving setup
                            // as the only entry.
                            popUpTo(navController.graph.id)
                        }
                    }
                }

                Intent.ACTION_VIEW -> {
                    importIntentElseToast(
                        context = this@FlorisAppActivity,
                        intent = intentToHandle,
                        isImeSetUp = isImeSetUp,
                        onImportPrompt = { prompt ->
                            prefs.internal.importPromptValue.set(prompt)

                            if (isImeSetUp) {
                                when (prompt) {
                                    is ImportPrompt.Dictionary -> navController.navigate(RouteId.SETTINGS_SCREEN.addArg(AddWordRoute.DESTINATION, instant = QuameMexUri.SettingsRoutes.PERSONALIZATION.removePrefix("/")))
                                    is ImportPrompt.Zip -> {
                                        navController.navigate(RouteId.HOME_SCREEN.withNoArgs()) {
                                            popUpTo(navController.graph.findStartDestination().id)
                                        }
                                    }
                                }
                            } else {
                                navController.navigate(RouteId.SETUP_SCREEN.withNoArgs()) {
                                    popUpTo(navController.graph.findStartDestination().id)
                                }
                            }
                        }
                    )
                }
            }

            val fallbackDestination = intentToHandle?.getStringExtra(APP_DESTINATION_EXTRA)?.takeIf { it.isNotBlank() }
            if (intentToHandle?.getBooleanExtra(AUTH_SIGN_IN_EXTRA, false) == true) {
                // Profile is pushed first, so going back from sign-in lands on profile.
                navController.safeNavigate(RouteId.PROFILE_SCREEN.withNoArgs())
                navController.safeNavigate(QuameMexUri.ProfileRoutes.SIGN_IN)
                // Clearing the intent restarts this effect with null, which does nothing, so the
                // intent is not handled twice.
                intentToBeHandled = null
            } else if (fallbackDestination?.startsWith(AGREEMENT_DEEP_LINK_ROOT) == true) {
                navController.safeNavigate(RouteId.PROFILE_SCREEN.withNoArgs())
                // For an extra of AGREEMENT_DEEP_LINK_ROOT + "/privacy", destination is "privacy".
                val destination = fallbackDestination.substringAfter(AGREEMENT_DEEP_LINK_ROOT).trimStart('/')
                navController.safeNavigate("${QuameMexUri.ProfileRoutes.AGREEMENT_ROOT}/$destination", clearTop = true)
                intentToBeHandled = null
            } else if (fallbackDestination?.startsWith(WECHAT_DEEP_LINK_ROOT) == true) {
                navController.safeNavigate(RouteId.PROFILE_SCREEN.withNoArgs())
                navController.safeNavigate("${QuameMexUri.ProfileRoutes.ACCOUNT_ROOT}/wechat", clearTop = true)
                intentToBeHandled = null
            }
        }
    }
}

/**
 * Stores the route as its class name, because a KClass cannot go into saved state. Restoring fails
 * if that name no longer resolves to a class.
 */
private val StartDestinationSaver: Saver<KClass<*>, String> = Saver(
    save = { it.java.name },
    restore = { Class.forName(it).kotlin },
)
