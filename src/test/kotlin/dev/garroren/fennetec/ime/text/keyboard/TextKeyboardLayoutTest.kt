package dev.garroren.fennetec.ime.text.keyboard

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.keyboard.InputShiftState
import dev.garroren.fennetec.ime.window.ImeWindowController
import dev.garroren.fennetec.ime.window.LocalWindowController
import dev.garroren.fennetec.keyboardManager
import kotlinx.coroutines.MainScope
import org.fennetec.lib.snygg.SnyggTheme
import org.fennetec.lib.snygg.ui.ProvideSnyggTheme
import org.fennetec.lib.snygg.ui.SnyggAssetResolver
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.compose.ui.graphics.Color

/** The layout's keys reach the keyboard manager, and its labels follow shift and the layer. */
@RunWith(RobolectricTestRunner::class)
class TextKeyboardLayoutTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun keysSwitchShiftAndLayers() {
        lateinit var manager: dev.garroren.fennetec.ime.keyboard.KeyboardManager
        compose.setContent {
            manager = LocalContext.current.keyboardManager().value
            val evaluator by manager.activeEvaluator.collectAsState()
            CompositionLocalProvider(LocalWindowController provides ImeWindowController(FlorisPreferenceStore.model, MainScope())) {
                ProvideSnyggTheme(SnyggTheme(emptyMap()), Color.Blue, 1f, SnyggAssetResolver { Result.failure(Exception(it)) }, emptyMap()) {
                    TextKeyboardLayout(evaluator)
                }
            }
        }
        compose.onNodeWithText("q").assertExists()
        compose.onNodeWithContentDescription("Shift").performClick()
        compose.onNodeWithText("Q").assertExists()
        assertEquals(InputShiftState.SHIFTED_MANUAL, manager.activeState.inputShiftState)

        compose.onNodeWithText("?123").performClick()
        compose.onNodeWithText("7").assertExists()
        compose.onNodeWithText("ABC").performClick()
        compose.onNodeWithText("Q").assertExists()
    }
}
