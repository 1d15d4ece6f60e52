/*
 * Hosts the app's settings and product screens in Compose and routes incoming intents into its
 * navigation graph. Launch and new intents that carry one of the extras, or a matching action, are
 * stored in the Compose state intentToBeHandled. AppContent's keyed LaunchedEffect then navigates
 * and clears that state. The UI is built once, when the preference store first reports loaded, and
 * that also enables the non-user update check in onResume. onStart and onStop attach and detach
 * the update client's listener and install-status receiver as a pair.
 */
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
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.locale.ProvideQuameMexProductLocale
import app.quamemex.keyboard.product.locale.QuameMexRuntimeLocaleController
import app.quamemex.keyboard.product.locale.LocalQuameMexRuntimeLocaleController
import dev.garroren.fennetec.app.apptheme.FlorisAppTheme
import dev.garroren.fennetec.appContext
import dev.garroren.fennetec.florisApplication
import dev.garroren.fennetec.app.update.AppUpdateCoordinator
import dev.garroren.fennetec.app.update.AppUpdateOverlay
import dev.garroren.fennetec.app.update.AppUpdateSnapshot
import dev.garroren.fennetec.app.update.LocalAppUpdateCoordinator
import dev.garroren.fennetec.app.update.SideloadAppUpdateClient
import dev.garroren.jetpref.datastore.model.collectAsState
import dev.garroren.jetpref.datastore.ui.ProvideDefaultDialogPrefStrings
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import org.fennetec.lib.compose.ProvideLocalizedResources
import org.fennetec.lib.compose.conditional
import org.fennetec.lib.compose.stringRes
import org.fennetec.lib.kotlin.collectIn

/**
 * Boolean flag read with a default of false, so an extra that is absent or false does not trigger
 * sign-in routing.
 */
private const val AUTH_SIGN_IN_EXTRA = "app.mojikey.keyboard.extra.OPEN_SIGN_IN"
private const val APP_DESTINATION_EXTRA = "app.mojikey.keyboard.extra.APP_DESTINATION"
/**
 * The destination extra is detected by presence alone; its string value is the destination id
 * passed to MojikeyAppDestination.fromId.
 */
private const val SCREENSHOT_ANALYSIS_EXTRA = "app.quamemex.keyboard.extra.OPEN_SCREENSHOT_ANALYSIS"

/**
 * Has no default, so reading it outside the provider set up in AppContent throws
 * IllegalStateException through error().
 */
internal val LocalNavController: ProvidableCompositionLocal<NavHostController> =
    compositionLocalOf { error("No nav controller found!") }

class FlorisAppActivity : ComponentActivity() {
    private val prefs by FlorisPreferenceStore
    internal val appContext by appContext()
    internal val cacheManager by florisApplication().cacheManager
    /**
     * A plain field rather than Compose state, because it is read only in onPause. On API levels
     * above P it is never updated and stays true.
     */
    internal var showAppIcon = true
    /**
     * Starts as the activity itself until the settings-language collector supplies a replacement.
     */
    internal var resourcesContext by mutableStateOf<Context>(this)
    /**
     * Writing any new value restarts the LaunchedEffect keyed on it in AppContent.
     */
    var intentToBeHandled by mutableStateOf<Intent?>(null)
    /**
     * Stays false until setContent has run, so an onResume that comes before the preference store
     * loads skips the update check.
     */
    private var appUiReady = false
    /**
     * Registered as a property initializer because activity result launchers must be registered
     * before the activity reaches STARTED. Only the result code is forwarded to the coordinator.
     */
    internal val updateFlowLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            appUpdateCoordinator.onFlowResult(
                resultCode = result.resultCode,
            )
        }
    /**
     * Built lazily on first access, which can come from onStart, AppContent or the result
     * callback. Every caller therefore shares one coordinator and one SideloadAppUpdateClient.
     */
    val appUpdateCoordinator by lazy {
        AppUpdateCoordinator(
            activity = this,
            client = SideloadAppUpdateClient(this),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Forces light mode app-wide. setDefaultNightMode is called only when the mode differs
        // from MODE_NIGHT_NO.
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        // The uptime is read just before installing the splash screen and handed to the
        // keep-on-screen condition. The splash screen polls that condition while it stays visible.
        val splashStartedAt = SystemClock.uptimeMillis()
        // installSplashScreen has to run before super.onCreate.
        val splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition(FlorisAppActivitySplashCondition(this, splashStartedAt))
        super.onCreate(savedInstanceState)
        // Content is drawn behind the system bars, so AppContent adds navigation-bar padding
        // itself.
        enableEdgeToEdge()
        window.decorView.defaultFocusHighlightEnabled = false

        // resourcesContext is Compose state, so every language change provides new resources to
        // the composition.
        prefs.other.settingsLanguage.asFlow().collectIn(lifecycleScope, FlorisAppActivityOnCreateCollector(this, 0)::emit)

        // Handle showAppIcon
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // Collected only up to API P, the same range in which onPause toggles the launcher
            // alias.
            prefs.other.showAppIcon.asFlow().collectIn(lifecycleScope) {
                showAppIcon = it
            }
        }

        // The UI is set up only once, as soon as the preference store has been loaded
        val contentSet = AtomicBoolean(false)
        // compareAndSet flips the flag only on the first true emission. A later false-to-true
        // cycle does not call setContent a second time.
        appContext.preferenceStoreLoaded.collectIn(lifecycleScope) { loaded ->
            if (loaded && contentSet.compareAndSet(false, true)) {
                setContent {
                    ProvideLocalizedResources(resourcesContext, R.string.quamemex_product_name) {
                        FlorisAppTheme {
                            // Inside FlorisAppTheme so colorScheme.background comes from that theme.
                            Surface(color = MaterialTheme.colorScheme.background) {
                                AppContent()
                            }
                        }
                    }
                }
                // Set only after setContent, so onResume skips the update check until the UI
                // exists.
                appUiReady = true
            }
        }

        // The intent that starts the activity carries its extras as a later one would.
        if (savedInstanceState == null &&
            (intent.getBooleanExtra(SCREENSHOT_ANALYSIS_EXTRA, false) ||
                intent.getBooleanExtra(AUTH_SIGN_IN_EXTRA, false) || intent.hasExtra(APP_DESTINATION_EXTRA))
        ) {
            // Skipped when savedInstanceState exists, so recreating the activity does not replay
            // the launch intent. Only the three extras are checked here, not the action-based
            // cases handled in onNewIntent.
            intentToBeHandled = intent
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the activity's intent, so later reads of intent return this one rather than the
        // launch intent.
        setIntent(intent)

        // Screenshot, sign-in and destination extras are checked first, so they win over routing by
        // action.
        if (
            intent.getBooleanExtra(SCREENSHOT_ANALYSIS_EXTRA, false) ||
            intent.getBooleanExtra(AUTH_SIGN_IN_EXTRA, false) ||
            intent.hasExtra(APP_DESTINATION_EXTRA)
        ) {
            intentToBeHandled = intent
            return
        }

        // Checks the browsable VIEW case before the broader VIEW-with-data case. AppContent acts
        // only on the extras and on browsable VIEW intents; any other stored intent is only
        // cleared there.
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

        // Any other intent resets the state to null. This also replaces a stored intent that has
        // not been handled yet.
        intentToBeHandled = null
    }

    override fun onPause() {
        super.onPause()

        // Handle showAppIcon
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // Enables or disables the launcher alias to match the preference each time the
            // activity pauses. DONT_KILL_APP keeps the app's process running while the component
            // state changes.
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
        // Called on every resume, before the update check.
        AuthRepositories.scheduleRestore(this)
        if (appUiReady) {
            // userInitiated is false here, unlike a check the user starts from the UI.
            appUpdateCoordinator.check(userInitiated = false)
        }
    }

    override fun onStart() {
        super.onStart()
        val coordinator = appUpdateCoordinator
        val client = coordinator.client
        // The listener is set before the downloaded-update check below, so the Downloaded snapshot
        // emitted there reaches the coordinator.
        client.listener = coordinator::onSnapshot
        // The flag prevents double registration across repeated onStart calls and is reset in
        // onStop. The receiver is registered on the application context and is not exported, so
        // broadcasts from other apps are not delivered to it.
        if (!client.installReceiverRegistered) {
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
            // Downloaded is emitted only when an APK file and a manifest both exist and isVerified
            // accepts the file against that manifest.
            if (latestManifest != null && client.isVerified(apkFile, latestManifest)) {
                client.emit(AppUpdateSnapshot.Downloaded)
            }
        }
    }

    override fun onStop() {
        val client = appUpdateCoordinator.client
        // Cleared first, so no snapshot reaches the coordinator after the activity stops.
        client.listener = null
        if (client.installReceiverRegistered) {
            try {
                client.activity.applicationContext.unregisterReceiver(client.installReceiver)
            } catch (e: Throwable) {
            }
            // Reset even when unregisterReceiver throws, so the next onStart registers the
            // receiver again.
            client.installReceiverRegistered = false
        }
        super.onStop()
    }

    @Composable
    internal fun AppContent() {
        val navController = rememberNavController()
        // remember keeps one controller for as long as this composition lives.
        val quameMexRuntimeLocaleController = remember { QuameMexRuntimeLocaleController() }
        // Collecting the coordinator's state here recomposes AppUpdateOverlay on every snapshot
        // change.
        val appUpdateSnapshot by appUpdateCoordinator.state.collectAsState()
        val isImeSetUp by prefs.internal.isImeSetUp.collectAsState()
        val hasCompletedReplyTourPref by prefs.internal.hasCompletedReplyTour.collectAsState()

        // Computed once and saved across recreation, so later changes to isImeSetUp or the reply
        // tour flag do not move the start destination. Setup takes priority over the reply tour,
        // which takes priority over the shell.
        val startDestination = rememberSaveable(saver = StartDestinationSaver) {
            // The lambda runs only when there is no saved value. After recreation,
            // StartDestinationSaver restores the class instead.
            FlorisAppActivityStateLambda(mutableStateOf(isImeSetUp), mutableStateOf(hasCompletedReplyTourPref), 0)() as KClass<*>
        }

        CompositionLocalProvider(
            LocalNavController provides navController,
            LocalQuameMexRuntimeLocaleController provides quameMexRuntimeLocaleController,
            LocalAppUpdateCoordinator provides appUpdateCoordinator,
        ) {
            ProvideQuameMexProductLocale {
                // The OK, cancel and default labels are resolved here, inside the product locale.
                ProvideDefaultDialogPrefStrings(
                    stringRes(R.string.action__ok),
                    stringRes(R.string.action__cancel),
                    stringRes(R.string.action__default),
                ) {
                    // Navigation-bar padding always applies. Display-cutout padding is added only
                    // when LocalConfiguration reports landscape orientation.
                    Routes.AppNavHost(
                        Modifier.navigationBarsPadding().conditional(
                            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE,
                        ) { displayCutoutPadding() },
                        navController,
                        startDestination,
                    )
                    AppUpdateOverlay(appUpdateCoordinator, appUpdateSnapshot)
                }
            }
        }

        // Keyed on Unit, so it runs once each time this content enters composition, including
        // after the activity is recreated.
        LaunchedEffect(Unit) {
            cacheManager.clearExpiredCache()
        }

        // Reading the state here subscribes AppContent to it. A new intent from onNewIntent
        // changes the key and cancels and restarts the effect below.
        val intentToHandle = intentToBeHandled
        LaunchedEffect(intentToHandle) {
            if (intentToHandle != null) {
                // The screenshot extra wins over the sign-in extra, which wins over a destination extra.
                if (intentToHandle.getBooleanExtra(SCREENSHOT_ANALYSIS_EXTRA, false)) {
                    // launchSingleTop stops a repeated intent from stacking a second copy of a
                    // route that is already on top.
                    navController.navigate(Routes.Product.ScreenshotAnalysis) { launchSingleTop = true }
                } else if (intentToHandle.getBooleanExtra(AUTH_SIGN_IN_EXTRA, false)) {
                    // A signed-in session opens the "my" shell; no session opens sign-in.
                    if (AuthRepositories.from(this@FlorisAppActivity).session.value != null) {
                        navController.navigate(Routes.Product.Shell(MojikeyAppDestination.MY.id)) { launchSingleTop = true }
                    } else {
                        navController.navigate(Routes.Product.Commercial()) { launchSingleTop = true }
                    }
                } else if (intentToHandle.hasExtra(APP_DESTINATION_EXTRA)) {
                    var appDestination = MojikeyAppDestination.fromId(intentToHandle.getStringExtra(APP_DESTINATION_EXTRA))
                    // WRITE has no screen of its own and opens HOME, as the keyboard maps it.
                    if (appDestination == MojikeyAppDestination.WRITE) appDestination = MojikeyAppDestination.HOME
                    // The destination is opened only once the keyboard is set up; otherwise it is
                    // dropped, as the intent is cleared below either way.
                    if (isImeSetUp) {
                        if (appDestination == MojikeyAppDestination.CUSTOM_PERSONA) {
                            // CUSTOM_PERSONA opens the Feature route; every other destination id
                            // opens the Shell route.
                            navController.navigate(Routes.Product.Feature("custom_persona")) { launchSingleTop = true }
                        } else {
                            navController.navigate(Routes.Product.Shell(appDestination.id)) { launchSingleTop = true }
                        }
                    }
                } else if (intentToHandle.action == Intent.ACTION_VIEW &&
                    intentToHandle.categories?.contains(Intent.CATEGORY_BROWSABLE) == true
                ) {
                    // Matches the intent against the deep links declared in the navigation graph.
                    navController.handleDeepLink(intentToHandle)
                }
            }
            // Runs on every path, so a handled intent is never replayed.
            intentToBeHandled = null
        }
    }
}

/**
 * Saves the class by its JVM binary name, where nested classes are joined with "$". Class.forName
 * resolves that name on restore, so the class must still exist under the same name.
 */
private val StartDestinationSaver: Saver<KClass<*>, String> = Saver(
    save = { it.java.name },
    restore = { Class.forName(it).kotlin },
)
