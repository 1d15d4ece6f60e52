/*
 * Hosts the keyboard's Compose UI in the input window and reports its layout bounds to the window
 * controller. A full-size outer box records the root bounds. A full-width inner box aligned to the
 * bottom records the keyboard window bounds and paints the theme's window background behind the
 * text input layout. Both bounds are given in window pixels and in dp.
 */
package dev.garroren.fennetec.ime.window

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.roundToIntRect
import dev.garroren.fennetec.FlorisImeService
import dev.garroren.fennetec.ime.text.TextInputLayout
import dev.garroren.fennetec.ime.theme.FlorisImeTheme
import dev.garroren.fennetec.ime.theme.FlorisImeUi
import org.fennetec.lib.snygg.ui.rememberSnyggThemeQuery

/**
 * The keyboard's root view, added to the input window's content: the keyboard docked at the
 * bottom, reporting where it was laid out to the window controller (for the service's insets).
 */
@SuppressLint("ViewConstructor")
class ImeRootView(val service: FlorisImeService) : AbstractComposeView(service) {
    init {
        // Matches the parent in both directions, so the outer box, and with it the root bounds,
        // spans all the space the window gives the view.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @Composable
    override fun Content() {
        val windowController = service.windowController
        // Lets descendants read this controller through LocalWindowController.
        CompositionLocalProvider(LocalWindowController provides windowController) {
            FlorisImeTheme {
                val density = LocalDensity.current
                Box(
                    modifier = Modifier.fillMaxSize().onGloballyPositioned { coords ->
                        val (px, dp) = coords.bounds(density)
                        // Runs after a layout pass moves or resizes the root. The controller picks
                        // landscape and the keyboard height from these bounds, so they must stay
                        // current.
                        windowController.updateRootInsets(ImeInsets.Root(px, dp))
                    },
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    val windowStyle = rememberSnyggThemeQuery(FlorisImeUi.Window.elementName)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .onGloballyPositioned { coords ->
                                val (px, dp) = coords.bounds(density)
                                // Sits before background and navigationBarsPadding in the chain,
                                // so both the reported bounds and the painted background include
                                // the navigation bar padding.
                                windowController.updateWindowInsets(ImeInsets.Window(px, dp))
                            }
                            .background(windowStyle.background(Color.Transparent))
                            .navigationBarsPadding(),
                    ) {
                        TextInputLayout()
                    }
                }
            }
        }
    }

    /**
     * Converts the float window bounds into a rounded pixel rect and a dp rect. For example, left
     * 540px at density 2.0 gives 270dp.
     */
    private fun LayoutCoordinates.bounds(density: Density): Pair<IntRect, DpRect> {
        val rect = boundsInWindow()
        val dp = with(density) { DpRect(rect.left.toDp(), rect.top.toDp(), rect.right.toDp(), rect.bottom.toDp()) }
        return rect.roundToIntRect() to dp
    }
}
