package dev.garroren.fennetec.ime.window

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import dev.garroren.fennetec.app.FlorisPreferenceModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

enum class ImeWindowMode {
    FIXED,
    FLOATING,
}

/** The window mode the user chose; only [ImeWindowMode.FIXED] is allowed (see [ImeWindowController.enforceMojikeyWindowPolicy]). */
data class ImeWindowConfig(val mode: ImeWindowMode)

/** The sizes of the keyboard window. */
data class ImeWindowProps(val keyboardHeight: Dp)

/** What bounds the window: the root view it is laid out in. */
data class ImeWindowConstraints(val rootBounds: DpRect)

sealed interface ImeWindowSpec {
    val props: ImeWindowProps
    val constraints: ImeWindowConstraints
    val fontScale: Float

    /** Docked at the bottom, over the whole width. */
    data class Fixed(
        override val props: ImeWindowProps,
        override val constraints: ImeWindowConstraints,
        override val fontScale: Float,
    ) : ImeWindowSpec

    data class Floating(
        override val props: ImeWindowProps,
        override val constraints: ImeWindowConstraints,
        override val fontScale: Float,
    ) : ImeWindowSpec
}

/** Bounds in pixels and in dp, as laid out. */
sealed interface ImeInsets {
    val boundsPx: IntRect
    val boundsDp: DpRect

    /** The whole view the keyboard is attached to. */
    data class Root(override val boundsPx: IntRect, override val boundsDp: DpRect) : ImeInsets

    /** The keyboard window within the root. */
    data class Window(override val boundsPx: IntRect, override val boundsDp: DpRect) : ImeInsets
}

/**
 * The keyboard window: its mode and size, and where it was laid out.
 */
class ImeWindowController(prefs: FlorisPreferenceModel, scope: CoroutineScope) {
    private val _activeWindowConfig = MutableStateFlow(ImeWindowConfig(ImeWindowMode.FIXED))
    val activeWindowConfig: StateFlow<ImeWindowConfig> = _activeWindowConfig.asStateFlow()

    private val _activeRootInsets = MutableStateFlow(ImeInsets.Root(IntRect.Zero, DpRect(0.dp, 0.dp, 0.dp, 0.dp)))
    val activeRootInsets: StateFlow<ImeInsets.Root> = _activeRootInsets.asStateFlow()

    private val _activeWindowInsets = MutableStateFlow<ImeInsets.Window?>(null)
    val activeWindowInsets: StateFlow<ImeInsets.Window?> = _activeWindowInsets.asStateFlow()

    val activeWindowSpec: StateFlow<ImeWindowSpec> = combine(
        activeWindowConfig,
        activeRootInsets,
        prefs.keyboard.fontSizeMultiplierPortrait.asStateFlow(),
        prefs.keyboard.fontSizeMultiplierLandscape.asStateFlow(),
    ) { config, root, portraitScale, landscapeScale ->
        computeSpec(config, root, portraitScale, landscapeScale)
    }.stateIn(scope, SharingStarted.Eagerly, computeSpec(activeWindowConfig.value, activeRootInsets.value, 100, 100))

    val editor = WindowEditor()

    /** Whether the keyboard window is shown; the service flips it once per show and hide. */
    val isWindowShown = MutableStateFlow(false)

    val isScreenshotPanelExpanded = MutableStateFlow(false)

    private fun computeSpec(
        config: ImeWindowConfig,
        root: ImeInsets.Root,
        portraitScale: Int,
        landscapeScale: Int,
    ): ImeWindowSpec {
        val landscape = root.boundsPx.width > root.boundsPx.height
        val props = ImeWindowProps(keyboardHeight = if (landscape) 176.dp else 224.dp)
        val constraints = ImeWindowConstraints(root.boundsDp)
        val fontScale = (if (landscape) landscapeScale else portraitScale) / 100f
        return when (config.mode) {
            ImeWindowMode.FIXED -> ImeWindowSpec.Fixed(props, constraints, fontScale)
            ImeWindowMode.FLOATING -> ImeWindowSpec.Floating(props, constraints, fontScale)
        }
    }

    /** The keyboard is always docked: a floating window config falls back to the fixed one. */
    fun enforceMojikeyWindowPolicy() {
        if (_activeWindowConfig.value.mode != ImeWindowMode.FIXED) {
            _activeWindowConfig.value = ImeWindowConfig(ImeWindowMode.FIXED)
        }
    }

    fun updateRootInsets(insets: ImeInsets.Root) {
        _activeRootInsets.value = insets
    }

    fun updateWindowInsets(insets: ImeInsets.Window) {
        _activeWindowInsets.value = insets
    }

    /** The window editor (moving and resizing a floating window); off while the keyboard is docked. */
    class WindowEditor {
        data class EditorState(val isEnabled: Boolean)

        private val _state = MutableStateFlow(EditorState(isEnabled = false))
        val state: StateFlow<EditorState> = _state.asStateFlow()

        fun disable() {
            _state.value = EditorState(isEnabled = false)
        }
    }
}

val LocalWindowController = staticCompositionLocalOf<ImeWindowController> { error("LocalWindowController not provided") }
