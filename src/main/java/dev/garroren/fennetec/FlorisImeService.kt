/*
 * Runs the keyboard as an Android input method, turning platform callbacks into calls on the
 * application's shared editor, keyboard, suggestion, subtype and theme managers, a pinyin input
 * engine controller and an AI rewrite controller. The service is its own lifecycle, saved-state
 * and view-model owner, and it moves that lifecycle by hand from onCreate, onWindowShown,
 * onWindowHidden and onDestroy. Heavy collaborators sit behind Lazy delegates, so teardown and
 * per-input hooks can check isInitialized before touching them. Every input start or finish bumps
 * keyboardAiSessionGeneration, which the AI editor port reads. Static callers reach the live
 * instance through FlorisImeServiceReference and get null or false once it is cleared.
 */
package dev.garroren.fennetec

import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Icon
import android.inputmethodservice.ExtractEditText
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.provider.Settings
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InlineSuggestionsRequest
import android.view.inputmethod.InlineSuggestionsResponse
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.inline.InlinePresentationSpec

import androidx.annotation.CallSuper
import androidx.annotation.RequiresApi
import androidx.autofill.inline.UiVersions
import androidx.autofill.inline.common.ImageViewStyle
import androidx.autofill.inline.common.TextViewStyle
import androidx.autofill.inline.common.ViewStyle
import androidx.autofill.inline.v1.InlineSuggestionUi
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

import app.quamemex.keyboard.engine.EngineEffect
import app.quamemex.keyboard.engine.InputKeyEvent
import app.quamemex.keyboard.engine.InputLocaleMode
import app.quamemex.keyboard.engine.rime.RimeInputEngine
import app.quamemex.keyboard.product.ai.AiClientFactory
import app.quamemex.keyboard.product.ai.AndroidAiNetworkMonitor
import app.quamemex.keyboard.product.ai.AndroidKeyboardAiClipboard
import app.quamemex.keyboard.product.ai.AndroidKeyboardAiEditorPort
import app.quamemex.keyboard.product.ai.AndroidModelTelemetryRecorder
import app.quamemex.keyboard.product.ai.GatewayKeyboardAiClientProvider
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiEditorSession
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiPrivacy
import app.quamemex.keyboard.product.ai.ModelTelemetryQueue
import app.quamemex.keyboard.product.ai.ModelTelemetryRecorder
import app.quamemex.keyboard.product.ai.ModelTelemetryUploader
import app.quamemex.keyboard.product.ai.OkHttpStreamingHttpClient
import app.quamemex.keyboard.product.ai.SharedPreferencesAiTelemetryStorage
import app.quamemex.keyboard.product.ai.ModelTelemetrySender
import app.quamemex.keyboard.product.ai.android
import app.quamemex.keyboard.product.ai.isActiveRequest
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.GatewaySessionHolder
import app.quamemex.keyboard.product.auth.KeyboardActivityReporter
import app.quamemex.keyboard.product.auth.LegacyBrandMigrationV1
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import app.mojikey.keyboard.R

import dev.garroren.fennetec.app.FlorisAppActivity
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.app.MojikeyAppDestination
import dev.garroren.fennetec.ime.ImeUiMode
import dev.garroren.fennetec.ime.editor.EditorContent
import dev.garroren.fennetec.ime.editor.EditorRange
import dev.garroren.fennetec.ime.editor.FlorisEditorInfo
import dev.garroren.fennetec.ime.editor.InputAttributes
import dev.garroren.fennetec.ime.engine.MojikeyChineseContinuationSource
import dev.garroren.fennetec.ime.engine.QuameMexInputEngineController
import dev.garroren.fennetec.ime.input.InputFeedbackController
import dev.garroren.fennetec.ime.keyboard.KeyboardManager
import dev.garroren.fennetec.ime.landscapeinput.ExtractedInputRootView
import dev.garroren.fennetec.ime.landscapeinput.LandscapeInputUiMode
import dev.garroren.fennetec.ime.nlp.NlpInlineAutofill
import dev.garroren.fennetec.ime.smartbar.CachedInlineSuggestionsChipStyleSet
import dev.garroren.fennetec.ime.smartbar.CandidateStripDismissalState
import dev.garroren.fennetec.ime.smartbar.FlorisCandidatePickerState
import dev.garroren.fennetec.ime.smartbar.RimeCandidatePickerState
import dev.garroren.fennetec.ime.text.keyboard.TextKeyData
import dev.garroren.fennetec.ime.theme.WallpaperChangeReceiver
import dev.garroren.fennetec.ime.window.ImeRootView
import dev.garroren.fennetec.ime.window.ImeWindowController
import dev.garroren.fennetec.ime.window.ImeWindowSpec
import dev.garroren.fennetec.lib.devtools.Flog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.util.Base64
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import org.fennetec.lib.android.AndroidInternalR
import org.fennetec.lib.android.showShortToastSync
import org.fennetec.lib.android.systemServiceOrNull
import org.fennetec.lib.kotlin.collectIn
import org.fennetec.lib.kotlin.collectLatestIn
import org.fennetec.lib.snygg.value.SnyggStaticColorValue

/**
 * An InputMethodService is not itself a lifecycle, saved-state or view-model owner, so the service
 * implements all three. installViewTreeOwners attaches them to the window's decor view, which is
 * what lets the Compose views in ImeRootView and ExtractedInputRootView resolve them.
 */
class FlorisImeService :
    InputMethodService(),
    LifecycleOwner,
    SavedStateRegistryOwner,
    ViewModelStoreOwner {
    /**
     * Events are sent by hand. ON_CREATE and ON_START come in onCreate, ON_RESUME on window shown,
     * ON_PAUSE on window hidden, and ON_STOP and ON_DESTROY in onDestroy. lifecycleScope is tied
     * to this registry.
     */
    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }
    private val store by lazy { ViewModelStore() }
    /**
     * The controller is bound to this owner. onCreate calls performRestore before any lifecycle
     * event, because the registry must be restored while the owner is not yet started.
     */
    private val savedStateRegistryController by lazy { SavedStateRegistryController.create(this) }

    private val prefs by FlorisPreferenceStore
    /**
     * Built on first use, which happens in onWindowShown. checkNotNull throws
     * IllegalStateException if the AI settings load yields null. The authorizer is passed as a
     * lambda, so GatewaySessionHolder is read each time the reporter invokes it rather than once
     * here.
     */
    private val keyboardActivityReporter by lazy {
        KeyboardActivityReporter(this, checkNotNull(aiSettingsRepository.load()) { "AI runtime settings unavailable" }.endpoint) { GatewaySessionHolder.authorizer }
    }
    val editorInstance by florisApplication().editorInstance
    val keyboardManager by florisApplication().keyboardManager
    private val nlpManager by florisApplication().nlpManager
    private val subtypeManager by florisApplication().subtypeManager
    private val themeManager by florisApplication().themeManager
    /**
     * Kept as a Lazy object rather than a by-lazy property so that isInitialized can be asked.
     * Engine effects are routed back through applyInputEngineEffect, and the engine itself is
     * built only when the controller invokes the factory lambda.
     */
    private val inputEngineControllerDelegate = lazy {
        QuameMexInputEngineController(
            { RimeInputEngine(context = this) },
            ::applyInputEngineEffect,
            lifecycleScope,
            MojikeyChineseContinuationSource(this),
        )
    }
    /**
     * Reading this property creates the controller. onCreate reads it, so the isInitialized checks
     * elsewhere are true from then on.
     */
    internal val inputEngineController: QuameMexInputEngineController get() = inputEngineControllerDelegate.value
    private val aiSettingsRepository by lazy { android(this) }
    /**
     * The HTTP client and the network monitor follow the same Lazy pattern, so onDestroy closes
     * them only if something created them.
     */
    private val aiHttpClientDelegate = lazy { OkHttpStreamingHttpClient() }
    private val aiHttpClient: OkHttpStreamingHttpClient get() = aiHttpClientDelegate.value
    private val aiNetworkMonitorDelegate = lazy { AndroidAiNetworkMonitor(this) }
    private val aiNetworkMonitor: AndroidAiNetworkMonitor get() = aiNetworkMonitorDelegate.value
    private val aiClientFactory by lazy { AiClientFactory(aiHttpClient, aiNetworkMonitor) }
    /**
     * SupervisorJob keeps one failing telemetry coroutine from cancelling its siblings. The work
     * runs on the IO dispatcher, and onDestroy cancels the scope only if it was created.
     */
    private val modelTelemetryScopeDelegate = lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    private val modelTelemetryScope: CoroutineScope get() = modelTelemetryScopeDelegate.value
    /**
     * Yields null when no encryption key can be persisted, so callers must handle a missing
     * recorder: data encrypted with a key lost on restart could never be read back.
     */
    private val modelTelemetryRecorder by lazy {
        // Telemetry uses its own private preferences file, which holds both the queued records and
        // the key under "queue_key".
        val sharedPreferences = applicationContext.getSharedPreferences("quamemex_model_telemetry", Context.MODE_PRIVATE)
        val storage = SharedPreferencesAiTelemetryStorage(sharedPreferences)
        // Reuse the stored 32-byte key; otherwise generate a new one and persist it.
        var keyBytes = sharedPreferences.getString("queue_key", null)
            ?.let { Base64.getDecoder().decode(it) }
            ?.takeIf { it.size == 32 }
        // A stored key whose decoded length is not exactly 32 bytes counts as absent. For example,
        // a 16-byte value is replaced by a fresh 32-byte random key, which overwrites the old one.
        if (keyBytes == null) {
            keyBytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
            // commit() writes synchronously and reports success, unlike apply(). This lets the
            // recorder be withheld when the new key did not reach storage.
            if (!sharedPreferences.edit().putString("queue_key", Base64.getEncoder().encodeToString(keyBytes)).commit()) {
                Flog.warn { "Could not persist telemetry encryption key" }
                return@lazy null
            }
        }
        // The queue, the recorder and the uploader all share this one queue instance, so recorded
        // entries and uploaded entries come from the same encrypted store.
        val queue = ModelTelemetryQueue(storage, keyBytes)
        // The sender's endpoint comes from the AI settings and throws IllegalStateException when
        // they are unavailable. Its authorizer is read lazily through a lambda, like the activity
        // reporter's.
        AndroidModelTelemetryRecorder(
            modelTelemetryScope,
            queue,
            ModelTelemetryRecorder(queue),
            ModelTelemetryUploader(queue, ModelTelemetrySender(checkNotNull(aiSettingsRepository.load()) { "AI runtime settings unavailable" }.endpoint, { GatewaySessionHolder.authorizer })),
        )
    }
    /**
     * The editor port gets the session generation through a lambda, so it always reads the current
     * counter value. The controller can call back into launchSignIn and dismissCandidateStrip.
     * While the rewrite panel is shown, every controller state emission resyncs the suggestions
     * and shift state against the draft.
     */
    private val keyboardAiControllerDelegate = lazy {
        KeyboardAiController(
            ProductCatalogRepositories.from(this),
            ProductCatalogRepositories.fromContext(this),
            GatewayKeyboardAiClientProvider(aiSettingsRepository, aiClientFactory),
            AndroidKeyboardAiEditorPort(this) { keyboardAiSessionGeneration },
            lifecycleScope,
            AndroidKeyboardAiClipboard(this),
            ::launchSignIn,
            ::dismissCandidateStrip,
            {},
            telemetryRecorder = modelTelemetryRecorder,
        ).also { controller ->
            // The rewrite draft drives suggestions and shift state while its panel is open.
            controller.state.collectIn(lifecycleScope) { state ->
                if (state.panel == KeyboardAiPanel.REWRITE) syncRewriteKeyboardState()
            }
        }
    }
    /**
     * Reading this creates the controller. onStartInputView does so only when credential-protected
     * storage is available, and the companion's keyboardAiController() applies the same gate.
     */
    internal val keyboardAiController: KeyboardAiController get() = keyboardAiControllerDelegate.value

    /**
     * Created eagerly during construction, unlike most collaborators, because onCreate, the inset
     * computation and every window callback use it.
     */
    val windowController = ImeWindowController(prefs, lifecycleScope)

    /**
     * Created on the first onWindowShown, which refreshes its system sound and haptic flags. The
     * companion exposes it to static callers.
     */
    private val inputFeedbackController by lazy { InputFeedbackController(service = this) }

    /**
     * Starts as an empty LocaleList until onCreate stores the real configuration locales.
     * onConfigurationChanged updates it, and each change re-runs the label combine in onCreate.
     */
    private val systemLocalesFlow = MutableStateFlow(LocaleList())
    /**
     * Incremented on destroy and on every input start, input view start and input finish. Each new
     * value marks a new editor session for the AI controller and its editor port.
     */
    private var keyboardAiSessionGeneration = 0L
    /**
     * Compose state holding the Context used to resolve the IME action labels in
     * getTextForImeAction.
     */
    private var resourcesContext by mutableStateOf(this as Context)
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private val wallpaperChangeReceiver: WallpaperChangeReceiver = WallpaperChangeReceiver()

    init {
        // The theme is applied in the initializer so it is in place before onCreate or any view
        // inflation.
        setTheme(R.style.FlorisImeTheme)
    }

    override fun onCreate() {
        super.onCreate()
        // Restoring with null means there is no saved state. This call must come before the
        // ON_CREATE and ON_START events below.
        savedStateRegistryController.performRestore(null)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)

        // Publishes the instance for the companion functions. onDestroy replaces it with an empty
        // reference.
        FlorisImeServiceReference = WeakReference(this)

        // Store current global locale
        systemLocalesFlow.value = this.resources.configuration.locales

        // The same policy is enforced again on every onStartInput and onWindowShown.
        windowController.enforceMojikeyWindowPolicy()
        // The decor view stops fitting system windows, so the IME content lays itself out under
        // the system bars. The !! throws if the dialog has no window.
        WindowCompat.setDecorFitsSystemWindows(window.window!!, false)

        // Done again on each configuration change and each window hide.
        windowController.editor.disable()
        // Whenever the system locales, the active subtype or the label preference change, the
        // keyboard locale is reset, edit mode is turned off and the space-bar label is recomputed.
        combine(
            systemLocalesFlow,
            subtypeManager.activeSubtypeFlow,
            prefs.localization.displayKeyboardLabelsInSubtypeLanguage.asStateFlow(),
        ) { a, b, c -> Triple(a, b, c) }.collectIn(lifecycleScope) { (locales, subtype, displaySubtypeLanguage) ->
            keyboardManager.resetKeyboardLocale(locales)
            keyboardManager.activeState.isEditModeActive = false
            val label = when {
                // A no-language subtype takes the first system locale's language, capitalised. For
                // example, en-US gives "English". An empty locale list gives "?", because
                // LocaleList.get returns null out of range.
                subtype.isNoLanguage -> locales[0]?.displayLanguage?.replaceFirstChar { it.titlecase() } ?: "?"
                // With the preference on, the short language name is used. Otherwise the full
                // display language is used.
                displaySubtypeLanguage -> subtype.primaryLocale.displayLanguageShort
                else -> subtype.primaryLocale.displayLanguage
            }
            keyboardManager.activeState.activeKeyboardLabel = label
        }

        // Mirrors the preference into keyboard state. onEvaluateInputViewShown reads the same
        // preference directly.
        prefs.physicalKeyboard.showOnScreenKeyboard.asStateFlow().collectIn(lifecycleScope) {
            keyboardManager.activeState.isPhysicalKeyboardViewPresent = it
        }

        inputEngineController.apply {
            // A closed controller is left alone. Otherwise preparation starts, and the
            // continuation source is warmed once on the controller's worker dispatcher.
            if (!closed) {
                startPreparationIfNeeded()
                // Warm up the Chinese continuation source once, unless a warm-up is still running
                val continuation = chineseContinuation
                if (continuation != null) {
                    val warmupJob = continuationWarmupJob
                    // A new warm-up starts only when there is no job yet or the previous one is no
                    // longer active, so warm-ups never run in parallel.
                    if (warmupJob == null || !warmupJob.isActive) {
                        continuationWarmupJob = scope.launch(workerDispatcher) {
                            continuation.warmUp()
                        }
                    }
                }
            }
        }

        // Register wallpaper-change receiver so the newly set wallpaper is picked up.
        ContextCompat.registerReceiver(
            this,
            wallpaperChangeReceiver,
            IntentFilter("android.intent.action.WALLPAPER_CHANGED"),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onDestroy() {
        // Bumping the generation first marks the current AI session as over before the controllers
        // are closed.
        keyboardAiSessionGeneration += 1
        // Each delegate is closed only if it was created, so teardown never builds an object just
        // to close it.
        if (keyboardAiControllerDelegate.isInitialized()) {
            keyboardAiController.close()
        }
        if (inputEngineControllerDelegate.isInitialized()) {
            inputEngineController.close()
        }
        if (aiNetworkMonitorDelegate.isInitialized()) {
            aiNetworkMonitor.close()
        }
        if (aiHttpClientDelegate.isInitialized()) {
            aiHttpClient.close()
        }
        if (modelTelemetryScopeDelegate.isInitialized()) {
            modelTelemetryScope.cancel()
        }
        // The ON_STOP and ON_DESTROY events follow super.onDestroy(). Collectors on lifecycleScope
        // are cancelled only after the collaborators above have been closed.
        super.onDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        unregisterReceiver(wallpaperChangeReceiver)
        // From here on, every companion function sees no service: they return null or false, or do
        // nothing.
        FlorisImeServiceReference = WeakReference(null)
    }

    /**
     * The root view is added directly to the window's content frame, and null is returned so the
     * base class sets no input view of its own.
     */
    override fun onCreateInputView(): View? {
        installViewTreeOwners()
        // Both !! operators throw if the dialog window or its content frame is missing.
        val root = window.window!!.findViewById<ViewGroup>(android.R.id.content)!!
        root.addView(ImeRootView(this))
        return null
    }

    /**
     * Reuses the platform's extract layout but replaces its contents with ExtractedInputRootView
     * wrapping the platform's ExtractEditText. If the base view is null or not a ViewGroup, a root
     * view with no edit text is returned instead.
     */
    override fun onCreateExtractTextView(): View {
        installViewTreeOwners()
        val extractedTextRoot = super.onCreateExtractTextView()?.let {
            if (it is ViewGroup) it else null
        } ?: return ExtractedInputRootView(this, null)
        val editText = extractedTextRoot.findViewById<ExtractEditText?>(android.R.id.inputExtractEditText)
        (editText?.parent as? ViewGroup)?.removeView(editText)
        extractedTextRoot.removeAllViews()
        extractedTextRoot.addView(ExtractedInputRootView(this, editText))
        return extractedTextRoot
    }

    /**
     * The input view draws its own candidates, so no separate candidates view is created.
     */
    override fun onCreateCandidatesView(): View? {
        return null
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun onCreateInlineSuggestionsRequest(uiExtras: Bundle): InlineSuggestionsRequest? {
        val enabled = prefs.smartbar.enabled.get() &&
            prefs.suggestion.api30InlineSuggestionsEnabled.get()
        if (!enabled) {
            return null
        }

        // The cached chip style supplies the background, with white as the fallback, and the text
        // colour. The subtitle uses that text colour with alpha 150 of 255, about 59% opacity.
        val stylesBundle = CachedInlineSuggestionsChipStyleSet?.let { selector ->
            val backgroundColor = selector
                .background(Color.White)
                .toArgb()
            // Only a static colour value is used as the foreground; any other value type falls
            // back to black.
            val textColor = ((selector.foreground as? SnyggStaticColorValue)?.color ?: Color.Black).toArgb()

            // The chip background drawable is tinted with the resolved background colour.
            val chipBg = Icon.createWithResource(this, R.drawable.inline_autofill_chip_bg)
                .apply { setTint(backgroundColor) }
            // Chip style
            val chipStyle = ViewStyle.Builder()
                .setBackground(chipBg)
                .setPadding(
                    resources.getDimension(R.dimen.suggestion_chip_bg_padding_start).toInt(),
                    resources.getDimension(R.dimen.suggestion_chip_bg_padding_top).toInt(),
                    resources.getDimension(R.dimen.suggestion_chip_bg_padding_end).toInt(),
                    resources.getDimension(R.dimen.suggestion_chip_bg_padding_bottom).toInt(),
                )
                .build()
            // Image view style
            val iconStyle = ImageViewStyle.Builder()
                .setLayoutMargin(0, 0, 0, 0)
                .build()
            // Title style
            val titleStyle = TextViewStyle.Builder()
                .setLayoutMargin(
                    resources.getDimension(R.dimen.suggestion_chip_fg_title_margin_start).toInt(),
                    resources.getDimension(R.dimen.suggestion_chip_fg_title_margin_top).toInt(),
                    resources.getDimension(R.dimen.suggestion_chip_fg_title_margin_end).toInt(),
                    resources.getDimension(R.dimen.suggestion_chip_fg_title_margin_bottom).toInt(),
                )
                .setTextColor(textColor)
                .setTextSize(16f)
                .build()
            // Subtitle style
            val subtitleStyle = TextViewStyle.Builder()
                .setLayoutMargin(
                    resources.getDimension(R.dimen.suggestion_chip_fg_subtitle_margin_start).toInt(),
                    resources.getDimension(R.dimen.suggestion_chip_fg_subtitle_margin_top).toInt(),
                    resources.getDimension(R.dimen.suggestion_chip_fg_subtitle_margin_end).toInt(),
                    resources.getDimension(R.dimen.suggestion_chip_fg_subtitle_margin_bottom).toInt(),
                )
                .setTextColor(ColorUtils.setAlphaComponent(textColor, 150))
                .setTextSize(14f)
                .build()
            // One chip style serves both single-icon and regular chips, and the start and end
            // icons share a zero-margin style.
            val style = InlineSuggestionUi.newStyleBuilder()
                .setSingleIconChipStyle(chipStyle)
                .setChipStyle(chipStyle)
                .setStartIconStyle(iconStyle)
                .setEndIconStyle(iconStyle)
                .setTitleStyle(titleStyle)
                .setSubtitleStyle(subtitleStyle)
                .build()
            // The style is wrapped in a versioned styles bundle, which is the form
            // InlinePresentationSpec.setStyle accepts.
            UiVersions.newStylesBuilder()
                .addStyle(style)
                .build()
        } ?: run {
            // The return inside run leaves the whole method, so no request is made without a
            // style.
            Flog.warn { "Failed to load inline suggestions style spec, launching without any style" }
            return null
        }

        // The bounds run from 0×0 to Int.MAX_VALUE in both directions, which puts no limit on chip
        // size.
        val inlinePresentationSpec = InlinePresentationSpec.Builder(
            InlineSuggestionUiSmallestSize,
            InlineSuggestionUiBiggestSize,
        ).setStyle(stylesBundle)
            .build()
        // A single presentation spec is sent; no suggestion count is set on the builder.
        return InlineSuggestionsRequest.Builder(listOf(inlinePresentationSpec))
            .build()
    }

    override fun onInlineSuggestionsResponse(response: InlineSuggestionsResponse): Boolean {
        Flog.info { "onInlineSuggestionsResponse()" }

        val suggestions = response.inlineSuggestions
        // Each response takes a new sequence id, and so does onFinishInput, so a show or clear
        // issued under an older id can be told apart from newer ones.
        val suggestionSequenceId = NlpInlineAutofill.currentSequenceId.incrementAndGet()
        // An empty response clears the chips and returns false, reporting the response as not
        // handled. A non-empty one shows the chips and returns true.
        return if (suggestions.isEmpty()) {
            NlpInlineAutofill.clearInlineSuggestions(suggestionSequenceId)
            false
        } else {
            NlpInlineAutofill.showInlineSuggestions(this, suggestions, suggestionSequenceId)
            true
        }
    }

    @CallSuper
    override fun onComputeInsets(outInsets: Insets?) {
        if (outInsets == null) return
        // Fullscreen here means the actions overflow or the actions editor is open. In that state
        // the whole root area takes touches.
        val isFullscreenMode = keyboardManager.activeState.let { state ->
            state.isActionsOverflowVisible || state.isActionsEditorVisible
        }
        val rootInsets = windowController.activeRootInsets.value
        // Until the window insets are known, the method returns and leaves outInsets as it was.
        val windowInsets = windowController.activeWindowInsets.value ?: return
        val rootBottom = rootInsets.boundsPx.bottom
        val windowTop = windowInsets.boundsPx.top
        val windowSpec = windowController.activeWindowSpec.value

        // A fixed window puts the app's content and visible top at the keyboard window's top. A
        // floating window uses the root's bottom instead. For example, with a root bottom of 2400
        // px and a window top of 1600 px, fixed gives 1600, so the app shrinks above the keyboard.
        // Floating gives 2400, so the app keeps the full height under the floating keyboard.
        when (windowSpec) {
            is ImeWindowSpec.Fixed -> {
                outInsets.contentTopInsets = windowTop
                outInsets.visibleTopInsets = windowTop
            }

            is ImeWindowSpec.Floating -> {
                outInsets.contentTopInsets = rootBottom
                outInsets.visibleTopInsets = rootBottom
            }
        }

        // the whole root area is touchable in this mode, otherwise only the keyboard window
        outInsets.touchableRegion.apply {
            if (isFullscreenMode) {
                set(rootInsets.boundsPx.left, rootInsets.boundsPx.top, rootInsets.boundsPx.right, rootBottom)
            } else {
                set(windowInsets.boundsPx.left, windowTop, windowInsets.boundsPx.right, windowInsets.boundsPx.bottom)
            }
        }
        // With TOUCHABLE_INSETS_REGION, only touchableRegion receives touches; touches elsewhere
        // pass through to the app.
        outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        val locales = configuration.locales
        // Pushing the locales re-runs the label and keyboard locale logic collected in onCreate.
        systemLocalesFlow.value = locales

        windowController.editor.disable()

        // Bumping the counter lets theme observers react to the new configuration, such as a
        // night-mode switch.
        themeManager.configurationChangeCounter.update { it + 1 }
    }

    /** InputMethodService (Context) override */
    override fun getTextForImeAction(imeAction: Int): String? = try {
        // Only the action bits are compared. For example, IME_ACTION_SEARCH combined with
        // IME_FLAG_NO_ENTER_ACTION masks down to SEARCH. NONE yields null, and UNSPECIFIED or
        // unknown values use the default label.
        when (imeAction and EditorInfo.IME_MASK_ACTION) {
            EditorInfo.IME_ACTION_DONE -> resourcesContext.getString(AndroidInternalR.string.ime_action_done)
            EditorInfo.IME_ACTION_GO -> resourcesContext.getString(AndroidInternalR.string.ime_action_go)
            EditorInfo.IME_ACTION_NEXT -> resourcesContext.getString(AndroidInternalR.string.ime_action_next)
            EditorInfo.IME_ACTION_NONE -> null
            EditorInfo.IME_ACTION_PREVIOUS -> resourcesContext.getString(AndroidInternalR.string.ime_action_previous)
            EditorInfo.IME_ACTION_SEARCH -> resourcesContext.getString(AndroidInternalR.string.ime_action_search)
            EditorInfo.IME_ACTION_SEND -> resourcesContext.getString(AndroidInternalR.string.ime_action_send)
            EditorInfo.IME_ACTION_UNSPECIFIED -> resourcesContext.getString(AndroidInternalR.string.ime_action_default)
            else -> resourcesContext.getString(AndroidInternalR.string.ime_action_default)
        }
    } catch (_: Throwable) {
        // If resolving the internal Android string resources throws anything, the base class's
        // label is used as a string.
        super.getTextForImeAction(imeAction)?.toString()
    }

    override fun onUpdateExtractingVisibility(info: EditorInfo?) {
        // we track info on our own and do not inherit InputMethodService fully, thus we prevent
        // inherited updating here
        info?.let { editorInstance.handleStartInputView(FlorisEditorInfo(it), restarting = true) }
        // ALWAYS and NEVER force the extract view on or off. Only AUTOMATIC lets the base class
        // decide.
        when (prefs.keyboard.landscapeInputUiMode.get()) {
            LandscapeInputUiMode.ALWAYS -> {
                setExtractViewShown(true)
            }

            LandscapeInputUiMode.NEVER -> {
                setExtractViewShown(false)
            }

            LandscapeInputUiMode.AUTOMATIC -> {
                super.onUpdateExtractingVisibility(info)
            }
        }
    }

    override fun onEvaluateFullscreenMode(): Boolean {
        // Portrait is never fullscreen. In landscape the preference decides, and AUTOMATIC falls
        // back to the base class.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val ui = prefs.keyboard.landscapeInputUiMode.get()
            when (ui) {
                LandscapeInputUiMode.ALWAYS -> true
                LandscapeInputUiMode.AUTOMATIC -> super.onEvaluateFullscreenMode()
                LandscapeInputUiMode.NEVER -> false
            }
        } else {
            // fullscreen input view only in landscape mode
            false
        }
    }

    override fun onEvaluateInputViewShown(): Boolean {
        val config = resources.configuration
        // The on-screen keyboard shows if the base class allows it, if the device reports no
        // hardware keys, or if the user forces it through the physical-keyboard preference.
        return super.onEvaluateInputViewShown()
            || config.keyboard == Configuration.KEYBOARD_NOKEYS
            || prefs.physicalKeyboard.showOnScreenKeyboard.get()
    }

    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        Flog.info { "onStartInput(restarting = $restarting)" }
        super.onStartInput(attribute, restarting)
        // A new field undoes any earlier dismissal of the candidate strip.
        CandidateStripDismissalState.dismissed.value = false
        windowController.enforceMojikeyWindowPolicy()
        // With a null attribute, only the base call, the strip reset and the window policy run.
        if (attribute != null) {
            val newInfo = FlorisEditorInfo(attribute)
            editorInstance.apply {
                activeInfo = newInfo
                // The field's initial caps mode sets shift state. Content starts as Unspecified
                // until the cursor updates requested next report on it.
                activeCursorCapsMode = InputAttributes.CapsMode.fromFlags(attribute.initialCapsMode)
                activeContent = EditorContent.Unspecified
            }
            // The IMMEDIATE flag asks for a cursor update now, and MONITOR asks for continued
            // updates. onFinishInput stops them by passing 0.
            currentInputConnection?.requestCursorUpdates(
                InputConnection.CURSOR_UPDATE_IMMEDIATE or InputConnection.CURSOR_UPDATE_MONITOR,
            )
            // The AI controller gets the new session only if it already exists. onStartInputView
            // is where it may be created.
            keyboardAiSessionGeneration += 1
            if (keyboardAiControllerDelegate.isInitialized()) {
                keyboardAiController.startInput(
                    KeyboardAiEditorSession(
                        keyboardAiSessionGeneration,
                        KeyboardAiPrivacy(isPasswordField(newInfo), keyboardManager.activeState.isIncognitoMode),
                    ),
                )
            }
            if (inputEngineControllerDelegate.isInitialized()) {
                // Clears engine state left over from the previous field before the input view
                // starts.
                inputEngineController.finishInput()
            }
        }
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        Flog.info { "onStartInputView(restarting = $restarting)" }
        super.onStartInputView(info, restarting)

        // The auth session restore is scheduled on every input view start, even when info is null.
        AuthRepositories.scheduleRestore(this)

        // Everything below needs editor info.
        info ?: return
        val newInfo = FlorisEditorInfo(info)

        // batchEdit groups the state changes into one edit. The clipboard screen survives a new
        // field unless the hide-on-next-field preference is set.
        keyboardManager.activeState.batchEdit {
            if (keyboardManager.activeState.imeUiMode != ImeUiMode.CLIPBOARD ||
                prefs.clipboard.historyHideOnNextTextField.get()
            ) {
                keyboardManager.activeState.imeUiMode = ImeUiMode.TEXT
            }
            keyboardManager.activeState.isSelectionMode = newInfo.initialSelection.isSelectionMode
            editorInstance.handleStartInputView(newInfo, restarting)
        }

        // The engine learns whether this field is incognito or a password field.
        // processInputEngineEvent refuses keys when passwordField is set.
        inputEngineController.startInput(keyboardManager.activeState.isIncognitoMode, isPasswordField(newInfo))
        // Credential-protected storage is available only after the user has unlocked the device.
        // Until then the AI controller is neither created nor given a session.
        if (LegacyBrandMigrationV1.credentialProtectedStorageAvailable(this)) {
            keyboardAiSessionGeneration += 1
            keyboardAiController.startInput(
                KeyboardAiEditorSession(
                    keyboardAiSessionGeneration,
                    KeyboardAiPrivacy(isPasswordField(newInfo), keyboardManager.activeState.isIncognitoMode),
                ),
            )
        }

        // handleEditorStarted runs as a coroutine on lifecycleScope, so it finishes after this
        // method returns.
        lifecycleScope.launch {
            keyboardManager.handleEditorStarted(newInfo)
        }
    }

    override fun onFinishInput() {
        Flog.info { "onFinishInput()" }
        super.onFinishInput()
        CandidateStripDismissalState.dismissed.value = false
        // The editor, the suggestions, the cursor monitoring, the AI session, the inline chips and
        // the engine state are all reset when the host finishes input.
        editorInstance.reset()
        nlpManager.clearSuggestions()
        @Suppress("DEPRECATION")
        currentInputConnection?.requestCursorUpdates(0)
        keyboardAiSessionGeneration += 1
        if (keyboardAiControllerDelegate.isInitialized()) {
            keyboardAiController.finishInput()
        }
        // Taking a fresh sequence id for the clear makes it newer than any show issued under
        // earlier ids.
        NlpInlineAutofill.clearInlineSuggestions(NlpInlineAutofill.currentSequenceId.incrementAndGet())
        if (inputEngineControllerDelegate.isInitialized()) {
            inputEngineController.finishInput()
        }
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        Flog.info { "onFinishInputView(finishingInput = $finishingInput)" }
        super.onFinishInputView(finishingInput)
        // Runs a subset of onFinishInput's cleanup. The strip flag, suggestions, cursor monitoring
        // and inline chips are left as they are.
        editorInstance.reset()
        keyboardAiSessionGeneration += 1
        if (keyboardAiControllerDelegate.isInitialized()) {
            keyboardAiController.finishInput()
        }
        if (inputEngineControllerDelegate.isInitialized()) {
            inputEngineController.finishInput()
        }
    }

    override fun onUpdateSelection(
        oldSelStart: Int,
        oldSelEnd: Int,
        newSelStart: Int,
        newSelEnd: Int,
        candidatesStart: Int,
        candidatesEnd: Int,
    ) {
        Flog.info { "onUpdateSelection()" }
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd)
        keyboardManager.activeState.batchEdit {
            // Any non-empty selection puts the keyboard in selection mode, whichever direction it
            // was made in.
            keyboardManager.activeState.isSelectionMode = newSelEnd - newSelStart != 0
            // The engine counts as composing only if its controller exists and its composition
            // text is non-empty.
            val hasEngineComposition = inputEngineControllerDelegate.isInitialized() &&
                inputEngineController.state.value.composition.text.isNotEmpty()
            // The host reports -1 when there is no composing region, which makes hasCandidates
            // false.
            val hasCandidates = candidatesStart >= 0 && candidatesEnd >= candidatesStart
            // True only for a collapsed cursor sitting exactly at the end of the host's composing
            // region. For example, with composing text at 5..7 and a cursor at 7..7 this is true;
            // with the cursor at 6..6 it is false.
            val cursorAtCompositionEnd = hasCandidates && newSelStart == newSelEnd && newSelEnd == candidatesEnd
            if (inputEngineControllerDelegate.isInitialized()) {
                val controller = inputEngineController
                // processInputEngineEvent sets this flag when it finishes host composing before a
                // new engine composition starts.
                if (controller.pendingHostCompositionClear) {
                    // the host confirmed the cleared composition without moving the selection
                    if (oldSelStart == newSelStart && oldSelEnd == newSelEnd && !hasCandidates) {
                        // An update that leaves the selection unchanged and has no composing
                        // region is taken as the host's confirmation. The flag is cleared, and the
                        // update is swallowed without reaching the editor.
                        controller.pendingHostCompositionClear = false
                        return@batchEdit
                    }
                    // Any update that does not leave the cursor at the composition end also drops
                    // the flag.
                    if (!cursorAtCompositionEnd) {
                        controller.pendingHostCompositionClear = false
                    }
                }
            }
            // While the engine composes and the cursor stays at the composition end, the update is
            // ignored and the engine keeps its composition. Otherwise an active composition is
            // reset and the update goes on to the editor.
            if (!hasEngineComposition || !cursorAtCompositionEnd) {
                if (hasEngineComposition) {
                    inputEngineController.resetComposition()
                }
                // Each pair is ordered min to max. For example, an old selection of 9,4 becomes
                // EditorRange(4, 9), and a candidates pair of -1,-1 stays -1,-1.
                editorInstance.handleSelectionUpdate(
                    EditorRange(minOf(oldSelStart, oldSelEnd), maxOf(oldSelStart, oldSelEnd)),
                    EditorRange(minOf(newSelStart, newSelEnd), maxOf(newSelStart, newSelEnd)),
                    EditorRange(minOf(candidatesStart, candidatesEnd), maxOf(candidatesStart, candidatesEnd)),
                )
            }
        }
    }

    @CallSuper
    override fun onWindowShown() {
        super.onWindowShown()
        // ON_RESUME is sent on every call, including duplicate ones that the guard below ignores.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        windowController.enforceMojikeyWindowPolicy()

        // The compare-and-set lets only the first show after a hide run the setup. A repeated show
        // only logs a warning.
        if (windowController.isWindowShown.compareAndSet(expect = false, update = true)) {
            Flog.info { "onWindowShown()" }

            val feedback = inputFeedbackController
            val resolver = feedback.contentResolver
            // The system sound and haptic settings are re-read on every real show. A missing
            // content resolver or setting counts as off.
            feedback.systemAudioEnabled = resolver != null &&
                Settings.System.getInt(resolver, "sound_effects_enabled", 0) != 0
            feedback.systemHapticEnabled = resolver != null &&
                Settings.System.getInt(resolver, "haptic_feedback_enabled", 0) != 0

            // The daily keyboard-activity ping, once the keyboard is seen; none while incognito or
            // while the AI runtime (credential storage) is unavailable.
            lifecycleScope.launch {
                // Runs as a coroutine, so the report does not block showing the window.
                keyboardActivityReporter.reportAfterKeyboardView(
                    inputSuppressed = keyboardManager.activeState.isIncognitoMode,
                    runtimeDisabled = !LegacyBrandMigrationV1.credentialProtectedStorageAvailable(this@FlorisImeService),
                )
            }
        } else {
            Flog.warn { "onWindowShown() -> ignored, window is already shown" }
        }
    }

    @CallSuper
    override fun onWindowHidden() {
        super<InputMethodService>.onWindowHidden()
        // ON_PAUSE, the editor disable and the screenshot panel collapse happen even when the
        // window was already hidden.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)

        windowController.editor.disable()
        windowController.isScreenshotPanelExpanded.value = false
        // prevent the hide handling from running twice
        if (windowController.isWindowShown.compareAndSet(expect = true, update = false)) {
            Flog.info { "onWindowHidden()" }
            // A real hide returns the UI to the text keyboard and closes both actions panels, so
            // the next show starts clean.
            keyboardManager.activeState.batchEdit {
                keyboardManager.activeState.imeUiMode = ImeUiMode.TEXT
                keyboardManager.activeState.isActionsOverflowVisible = false
                keyboardManager.activeState.isActionsEditorVisible = false
            }
        } else {
            Flog.warn { "onWindowHidden() -> ignored, window is already hidden" }
        }
    }

    /**
     * Handles a physical keyboard. Shift, Space and Enter are consumed here, and every other key
     * goes to the base class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val imeManager = keyboardManager
        when (keyCode) {
            KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT -> {
                imeManager.inputEventDispatcher.sendDown(TextKeyData.SHIFT)
                return true
            }
            KeyEvent.KEYCODE_SPACE -> {
                // Space first commits the auto-commit candidate, if there is one.
                val candidate = imeManager.nlpManager.getAutoCommitCandidate()
                candidate?.let { autoCommit ->
                    imeManager.commitCandidate(autoCommit, true)
                }
                val primaryLocale = imeManager.subtypeManager.activeSubtypeFlow.value.primaryLocale
                when {
                    // If a candidate was committed and the active locale does not support auto
                    // space, no space is inserted.
                    !primaryLocale.supportsAutoSpace && candidate != null -> {
                        return true
                    }
                    // An eligible candidate is followed by an auto-correction separator. Every
                    // other case inserts a plain space.
                    candidate != null && candidate.isEligibleForAutoCommit -> {
                        imeManager.editorInstance.commitAutoCorrectionSeparator(" ")
                    }
                    else -> {
                        imeManager.editorInstance.commitText(" ")
                    }
                }
                return true
            }
            KeyEvent.KEYCODE_ENTER -> {
                // Enter goes to the keyboard manager's enter handling rather than to the host as a
                // raw key.
                imeManager.handleEnter()
                return true
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Only the shift release is consumed and reported as handled.
            KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT -> {
                keyboardManager.inputEventDispatcher.sendUp(TextKeyData.SHIFT)
            }
            else -> {
                return super.onKeyUp(keyCode, event)
            }
        }
        return true
    }

    private fun installViewTreeOwners() {
        // Both onCreateInputView and onCreateExtractTextView call this, so whichever view is built
        // first finds the owners on the decor view; a repeated call sets the same owners again.
        window.window!!.decorView.apply {
            setViewTreeLifecycleOwner(this@FlorisImeService)
            setViewTreeViewModelStoreOwner(this@FlorisImeService)
            setViewTreeSavedStateRegistryOwner(this@FlorisImeService)
        }
    }

    /**
     * Inserts AI-generated text into the host field. Engine predictions are suppressed if the
     * engine exists, and suggestions are cleared before the commit. The return value is the
     * editor's commit result.
     */
    fun commitKeyboardAiGeneratedText(text: String): Boolean {
        if (inputEngineControllerDelegate.isInitialized()) {
            inputEngineController.suppressPredictionsForExternalCommit()
        }
        nlpManager.clearSuggestions()
        return editorInstance.commitTextInternal(text, true, true)
    }

    fun startOrStopLocalVoiceTyping(): Boolean {
        val im = systemServiceOrNull(InputMethodManager::class) ?: return false
        // Picks the first subtype with mode "voice" among all enabled input methods, taking the
        // methods and their subtypes in list order.
        val imeEntry = im.enabledInputMethodList
            .flatMap { imi ->
                (0..<imi.subtypeCount).map { imi.getSubtypeAt(it) }
                    .filter { it.mode == "voice" }
                    .map { imi to it }
            }
            .firstOrNull()
        val imeWindow = window.window
        // Shows a toast and returns false when no voice subtype exists, or when before API 28
        // there is no window whose token could be used.
        if (imeEntry == null || (Build.VERSION.SDK_INT < 28 && imeWindow == null)) {
            showShortToastSync("Failed to find voice IME, do you have one installed?")
            return false
        }
        // On API 28 and later the service switches directly, with the chosen subtype. Older
        // versions use the deprecated token-based call, which switches only the input method.
        if (Build.VERSION.SDK_INT >= 28) {
            switchInputMethod(imeEntry.first.id, imeEntry.second)
        } else {
            @Suppress("DEPRECATION")
            im.setInputMethod(imeWindow!!.attributes.token, imeEntry.first.id)
        }

        return true
    }

    /** Applies what the input engine asks of the host editor. */
    private fun applyInputEngineEffect(effect: EngineEffect) {
        // Carries out each engine effect on the editor instance. A forwarded character is built
        // with Character.toChars, so a code point above 0xFFFF becomes a surrogate pair. A
        // forwarded Escape, or None, does nothing. A failure is only logged.
        when (effect) {
            is EngineEffect.CommitText -> editorInstance.commitText(effect.text)
            is EngineEffect.SetComposingText -> editorInstance.setComposingText(effect.text)
            EngineEffect.FinishComposingText -> editorInstance.finishComposingText()
            is EngineEffect.DeleteSurroundingText -> editorInstance.deleteSurroundingText(effect.beforeLength, effect.afterLength)
            EngineEffect.PerformEnter -> editorInstance.performEnter()
            is EngineEffect.ForwardToHost -> when (val event = effect.event) {
                is InputKeyEvent.Character -> editorInstance.commitText(String(Character.toChars(event.codePoint)))
                InputKeyEvent.Backspace -> editorInstance.deleteBackwards()
                InputKeyEvent.Space -> editorInstance.commitText(" ")
                InputKeyEvent.Enter -> editorInstance.performEnter()
                InputKeyEvent.Escape -> Unit
            }
            is EngineEffect.Failure -> Flog.warn { "Input engine failure: ${effect.error}" }
            EngineEffect.None -> Unit
        }
    }

    /** Dismisses the suggestions and the post-commit candidate strip, e.g. when the AI panel asks for room. */
    private fun dismissCandidateStrip() {
        nlpManager.clearSuggestions()
        if (inputEngineControllerDelegate.isInitialized()) {
            inputEngineController.dismissPostCommitCandidates()
        }
        FlorisCandidatePickerState.expanded.value = false
        RimeCandidatePickerState.expanded.value = false
        // The dismissed flag stays set until the next onStartInput, onFinishInput or
        // processInputEngineEvent clears it.
        CandidateStripDismissalState.dismissed.value = true
    }

    // Lifecycle, SavedState, ViewModelStore overrides

    override val lifecycle: LifecycleRegistry get() = lifecycleRegistry
    /**
     * The saved-state registry and the view-model store are backed by the lazy fields, so they are
     * created on first use.
     */
    override val savedStateRegistry: SavedStateRegistry get() = savedStateRegistryController.savedStateRegistry
    override val viewModelStore: ViewModelStore get() = store

    /**
     * Static entry points for key handling and UI code. Each looks up the live service through
     * FlorisImeServiceReference first, and returns null or false or does nothing when the service
     * is gone.
     */
    companion object {
        /**
         * Routes a key into the AI rewrite draft instead of the host field. This happens only
         * while the rewrite panel is open, AI is enabled and no request is active. The return
         * value tells the caller whether the key was consumed.
         */
        fun consumeKeyboardAiRewriteKey(
            text: String? = null,
            backspace: Boolean = false,
            newline: Boolean = false,
        ): Boolean {
            val controller = keyboardAiController()
            val snapshot = controller?.state?.value
            val consumed = if (controller != null && snapshot != null &&
                snapshot.panel == KeyboardAiPanel.REWRITE &&
                snapshot.aiEnabled &&
                !isActiveRequest(snapshot.status)
            ) {
                val selectionStart = snapshot.rewriteSelectionStart
                val selectionEnd = snapshot.rewriteSelectionEnd
                val draft = snapshot.rewriteInput
                // The selection is ordered and clamped to the draft. For example, with the
                // 5-character draft "hello" and a selection of 7 to 2, start becomes 2 and end
                // becomes 5.
                val start = min(selectionStart, selectionEnd).coerceIn(0, draft.length)
                val end = max(selectionStart, selectionEnd).coerceIn(start, draft.length)
                // A backspace with a selection deletes the whole selected range.
                if (backspace && start != end) {
                    controller.consumeRewriteKeyRange(start, end, "")
                    true
                } else if (backspace && start > 0) {
                    // Delete the single code point before the cursor
                    controller.consumeRewriteKeyRange(draft.offsetByCodePoints(start, -1), start, "")
                    true
                } else {
                    // newline takes precedence over text, and either one replaces the selection.
                    // With no newline and null or empty text, nothing is consumed.
                    val insertedText = if (newline) "\n" else text
                    if (insertedText.isNullOrEmpty()) {
                        false
                    } else {
                        controller.consumeRewriteKeyRange(start, end, insertedText)
                        true
                    }
                }
            } else {
                false
            }
            if (consumed) {
                // After every consumed key, suggestions and shift state are resynced to the edited
                // draft.
                syncRewriteKeyboardState()
            }
            return consumed
        }

        fun currentInputConnection(): InputConnection? {
            return FlorisImeServiceReference.get()?.currentInputConnection
        }

        internal fun inputEngineControllerOrNull(): QuameMexInputEngineController? {
            // Returns the controller only if it already exists, so static callers never create it.
            return FlorisImeServiceReference.get()
                ?.takeIf { it.inputEngineControllerDelegate.isInitialized() }
                ?.inputEngineController
        }

        fun inputFeedbackController(): InputFeedbackController? {
            return FlorisImeServiceReference.get()?.inputFeedbackController
        }

        internal fun keyboardAiController(): KeyboardAiController? {
            val service = FlorisImeServiceReference.get()
            // Null until credential-protected storage is available, which keeps static callers
            // from creating the AI controller before that point.
            return service?.takeIf { LegacyBrandMigrationV1.credentialProtectedStorageAvailable(it) }
                ?.keyboardAiController
        }

        fun isKeyboardAiRewriteDraftActive(): Boolean {
            return keyboardAiController()?.isRewriteDraftActive() == true
        }

        /**
         * Opens the app activity at the given destination. WRITE is redirected to HOME. The
         * keyboard is hidden first.
         */
        fun launchAppDestination(destination: MojikeyAppDestination) {
            val service = FlorisImeServiceReference.get() ?: return
            val target = when (destination) {
                MojikeyAppDestination.WRITE -> MojikeyAppDestination.HOME
                else -> destination
            }
            service.requestHideSelf(0)
            try {
                val intent = Intent(service, FlorisAppActivity::class.java)
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                // context such as this service. CLEAR_TOP reuses an existing instance of the
                // activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                intent.putExtra("app.mojikey.keyboard.extra.APP_DESTINATION", target.id)
                service.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // If the activity cannot be found, the exception's message is shown as a long
                // toast instead.
                Toast.makeText(service, e.localizedMessage, Toast.LENGTH_LONG).show()
            }
        }

        fun launchSignIn() {
            val service = FlorisImeServiceReference.get() ?: return
            // A user who is already signed in is sent to the MY destination instead of the sign-in
            // screen.
            if (AuthRepositories.from(service).session.value != null) {
                launchAppDestination(MojikeyAppDestination.MY)
                return
            }
            service.requestHideSelf(0)
            try {
                val intent = Intent(service, FlorisAppActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                // The sign-in request is passed as a boolean extra. Startup and failure work as in
                // launchAppDestination.
                intent.putExtra("app.mojikey.keyboard.extra.OPEN_SIGN_IN", true)
                service.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(service, e.localizedMessage, Toast.LENGTH_LONG).show()
            }
        }

        /**
         * Offers a key to the pinyin engine. True means the key was consumed; false means the
         * caller should handle it as a normal key. Every call first undoes any strip dismissal.
         */
        fun processInputEngineEvent(event: InputKeyEvent): Boolean {
            CandidateStripDismissalState.dismissed.value = false
            val controller = FlorisImeServiceReference.get()?.inputEngineController ?: return false
            val state = controller.mutableState
            // A closed controller, or a password field as flagged by startInput, never takes keys.
            if (controller.closed || controller.passwordField) return false
            // Marks the first character typed in pinyin mode while no composition is active.
            val firstContinuation = controller.desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED &&
                event is InputKeyEvent.Character &&
                state.value.composition.text.isEmpty()
            if (firstContinuation) {
                // Starting a new word cancels any pending continuation. The strip is emptied if
                // its predictions were dismissed, or if every candidate is a continuation or a
                // "rime-predict" prediction. An empty strip meets the all() condition, so it is
                // also reset.
                controller.cancelChineseContinuation()
                val freshCandidates = state.value.candidates
                // Clear the strip if predictions were dismissed or it only holds continuation/prediction candidates
                val stalePredictions = state.value.postCommitPredictionDismissed ||
                    freshCandidates.all { it.id.startsWith("continuation:") || it.comment == "rime-predict" }
                if (stalePredictions) {
                    state.value = state.value.copy(
                        candidates = emptyList(),
                        postCommitPredictionDismissed = false,
                    )
                }
            }
            val session = controller.session
            val mode = controller.desiredMode
            // Until the engine session exists, pinyin characters are reported as consumed without
            // being processed, and every other key goes back to the caller.
            if (session == null) {
                return mode == InputLocaleMode.PINYIN_SIMPLIFIED &&
                    event is InputKeyEvent.Character
            }
            if (mode == InputLocaleMode.PINYIN_SIMPLIFIED) {
                val active = session.state.value.composition.text.isNotEmpty()
                // With no active composition, keys in hostOwnedWithoutComposition are left to the
                // host.
                if (!active && QuameMexInputEngineController.hostOwnedWithoutComposition.contains(event)) return false
                if (!active && event is InputKeyEvent.Character) {
                    // A character that begins a composition first finishes the host's composing
                    // text. The pending flag lets onUpdateSelection swallow the host's matching
                    // confirmation update.
                    controller.pendingHostCompositionClear = true
                    controller.effectSink(EngineEffect.FinishComposingText)
                }
            }
            // The dismissal flag is captured before the key and written back after copying the
            // session state, so processing a key does not change it.
            val dismissedBeforeKeypress = state.value.postCommitPredictionDismissed
            val effect = session.process(event)
            state.value = session.state.value.copy(
                postCommitPredictionDismissed = dismissedBeforeKeypress,
            )
            // The result reflects how the controller handled the effect the session returned.
            return controller.handleEffect(effect)
        }

        fun resetInputEngineComposition() {
            // Does nothing when no service is available.
            FlorisImeServiceReference.get()?.inputEngineController?.resetComposition()
        }

        /**
         * Selects a candidate in pinyin mode only. The controller must exist and be neither closed
         * nor in a password field.
         */
        fun selectInputEngineCandidate(candidateId: String): Boolean {
            val controller = FlorisImeServiceReference.get()?.inputEngineController
            val handled = if (controller != null &&
                !controller.closed &&
                !controller.passwordField &&
                controller.desiredMode == InputLocaleMode.PINYIN_SIMPLIFIED
            ) {
                // A continuation candidate is committed directly from the controller's own list,
                // and the strip is emptied. An unknown id returns false.
                if (candidateId.startsWith("continuation:")) {
                    val candidate = controller.mutableState.value.candidates.firstOrNull { it.id == candidateId }
                    if (candidate == null) {
                        false
                    } else {
                        controller.mutableState.value = controller.mutableState.value.copy(
                            candidates = emptyList(),
                        )
                        controller.handleEffect(EngineEffect.CommitText(candidate.text))
                        true
                    }
                } else {
                    // Other candidates go through the engine session, and the dismissal flag is
                    // kept across the state copy. With no session, false is returned.
                    controller.session
                        ?.let { session ->
                            val dismissed = controller.mutableState.value.postCommitPredictionDismissed
                            val effect = session.selectCandidate(candidateId)
                            controller.mutableState.value = session.state.value.copy(
                                postCommitPredictionDismissed = dismissed,
                            )
                            controller.handleEffect(effect)
                        }
                        ?: false
                }
            } else {
                false
            }
            return handled
        }

        fun switchToNextInputMethod(): Boolean {
            FlorisImeServiceReference.get()?.let { service ->
                val imm = service.systemServiceOrNull(InputMethodManager::class)
                try {
                    // On API 28 and later the service switches itself, and its result is returned.
                    // Older versions use the window token with InputMethodManager.
                    if (Build.VERSION.SDK_INT >= 28) {
                        return service.switchToNextInputMethod(false)
                    }
                    service.window.window?.let { window ->
                        if (imm?.switchToNextInputMethod(window.attributes.token, false) == true) {
                            return true
                        }
                    }
                } catch (e: Exception) {
                    // Any exception opens the system picker instead, and the method still returns
                    // false.
                    imm?.showInputMethodPicker()
                }
            }
            return false
        }

        fun switchToPrevInputMethod(): Boolean {
            FlorisImeServiceReference.get()?.let { service ->
                val imm = service.systemServiceOrNull(InputMethodManager::class)
                try {
                    // Same structure as switchToNextInputMethod: the service's own call on API 28
                    // and later, and the last-used method through the window token before that.
                    if (Build.VERSION.SDK_INT >= 28) {
                        return service.switchToPreviousInputMethod()
                    }
                    service.window.window?.let { window ->
                        if (imm?.switchToLastInputMethod(window.attributes.token) == true) {
                            return true
                        }
                    }
                } catch (e: Exception) {
                    imm?.showInputMethodPicker()
                }
            }
            return false
        }

        /**
         * Called by the AI state collector while the rewrite panel is open, and after every
         * consumed rewrite key. Suggestions are reset from the rewrite editor content when there
         * is some, and shift state is always re-evaluated.
         */
        fun syncRewriteKeyboardState() {
            val service = FlorisImeServiceReference.get() ?: return
            val keyboardManager = service.keyboardManager
            KeyboardManager.rewriteEditorContent()?.let(keyboardManager::resetSuggestions)
            keyboardManager.reevaluateInputShiftState()
        }
        /**
         * The two sizes bound the inline chips used by the request in
         * onCreateInlineSuggestionsRequest.
         */
        val InlineSuggestionUiSmallestSize = Size(0, 0)
        val InlineSuggestionUiBiggestSize = Size(Int.MAX_VALUE, Int.MAX_VALUE)

        /**
         * Feeds the password flag sent to the engine and to AI privacy. It compares enum ordinals,
         * so reordering the variation entries would change the result.
         */
        fun isPasswordField(info: FlorisEditorInfo): Boolean {
            // Ordinals of the password input variations
            return when (info.inputAttributes.variation.ordinal) {
                6, 13, 16 -> true
                else -> false
            }
        }
    }
}

/**
 * Set in onCreate and emptied in onDestroy, and writable only from this file. The weak reference
 * does not keep a destroyed service alive.
 */
var FlorisImeServiceReference = WeakReference<FlorisImeService?>(null)
    private set
