/*
 * Creates FlorisImeService with Robolectric, binds it to an EditText through bindToEditorAndShow,
 * and drives it by tapping composed keys or calling its key and fullscreen methods. startKeyboard
 * installs the key store and turns suggestions off before the service is created, so the keys
 * insert exactly what is tapped with no auto-correction on space. The tests check the editor's
 * text and editor actions, the voice key's toast and how it picks an input method, physical keys,
 * the landscape extract view, and the skin's colours. Colour checks draw the service window into a
 * bitmap, which works because native graphics mode renders real pixels.
 */
package dev.garroren.fennetec

import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodSubtype
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ui.KeyboardAiControlSkin
import app.quamemex.keyboard.product.ui.KeyboardAiControlStyle
import app.quamemex.keyboard.product.ui.keyboardText
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.ime.landscapeinput.ExtractedInputRootView
import dev.garroren.fennetec.ime.landscapeinput.LandscapeInputUiMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.keystore.AndroidKeyStoreStandIn

/** The keyboard service bound to an editor: its keys type, enter acts, the voice key switches input method, the skin colours it and its More panel. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FlorisImeServiceTest {
    /**
     * Empty rule: the service's own window supplies the composition that the rule finds.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: FlorisApplication = ApplicationProvider.getApplicationContext()

    /** Binds [editText] to a started keyboard the way the system does, and shows the keyboard. */
    private fun startKeyboard(editText: EditText): FlorisImeService {
        // The session restore on input start reads the device key store.
        AndroidKeyStoreStandIn.install()
        // With suggestions on, space would commit corrections, and the typing test would not see
        // its raw input.
        FlorisPreferenceStore.model.suggestion.enabled.set(false)
        val service = Robolectric.buildService(FlorisImeService::class.java).create().get()
        bindToEditorAndShow(service, editText)
        return service
    }

    /**
     * For keys that show a text label.
     */
    private fun tap(label: String) = compose.onNodeWithText(label).performClick()

    /**
     * For icon keys, which are found by content description.
     */
    private fun tapKey(description: String) = compose.onNodeWithContentDescription(description).performClick()

    @Test
    fun typingWithShiftADigitAndBackspaceLandsInTheEditor() {
        val editText = EditText(context).apply { inputType = InputType.TYPE_CLASS_TEXT }
        startKeyboard(editText)
        // Shift capitalizes only the next letter: the taps give "H", then "Hi".
        tapKey("Shift")
        tap("H"); tap("i"); tap("x")
        tapKey("Delete")
        // "?123" switches to the symbol layer and "ABC" switches back; the text grows "Hix", "Hi",
        // "Hi2", then "Hi2 " after space and "Hi2 ok".
        tap("?123"); tap("2"); tap("ABC")
        tapKey("Space")
        tap("o"); tap("k")
        assertEquals("Hi2 ok", editText.text.toString())
    }

    @Test
    fun enterPerformsTheEditorAction() {
        // -1 means no editor action was received.
        var action = -1
        val editText = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { _, id, _ -> action = id; true }
        }
        startKeyboard(editText)
        tap("g")
        tapKey("Enter")
        // Enter runs the editor's search action and does not insert a newline, so the text stays
        // "g".
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action)
        assertEquals("g", editText.text.toString())
    }

    @Test
    fun voiceKeySwitchesToAVoiceInputMethod() {
        startKeyboard(EditText(context))
        // With no voice input method enabled, the tap only shows a toast.
        tapKey("Voice input")
        // Without a voice input method the user is told so.
        assertEquals("Failed to find voice IME, do you have one installed?", ShadowToast.getTextOfLatestToast())

        // Cleared so that the null check below sees toasts from the second tap only.
        ShadowToast.reset()
        // The "voice" subtype mode is what makes this input method count as voice input.
        val voiceSubtype = InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeMode("voice").build()
        // The constructor is hidden, so it is called by reflection; the parameter types and order
        // must match a constructor on the running platform, or the call fails.
        val voiceIme = ReflectionHelpers.callConstructor(
            InputMethodInfo::class.java,
            ClassParameter.from(ResolveInfo::class.java, ResolveInfo().apply {
                serviceInfo = ServiceInfo().apply {
                    packageName = "org.example.voice"
                    name = "org.example.voice.VoiceIme"
                    applicationInfo = ApplicationInfo().apply { packageName = "org.example.voice" }
                }
            }),
            ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            ClassParameter.from(String::class.java, null),
            ClassParameter.from(List::class.java, listOf(voiceSubtype)),
            ClassParameter.from(Int::class.javaPrimitiveType, 0),
            ClassParameter.from(Boolean::class.javaPrimitiveType, false),
        )
        // The voice input method becomes the only enabled one on the shadowed InputMethodManager.
        shadowOf(context.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(listOf(voiceIme))
        tapKey("Voice input")
        // No toast means the voice input method was found.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun physicalKeysAndTheLandscapeExtractView() {
        var action = -1
        val editText = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            imeOptions = EditorInfo.IME_ACTION_GO
            setOnEditorActionListener { _, id, _ -> action = id; true }
        }
        val service = startKeyboard(editText)
        tap("a")
        // Physical keys go through onKeyDown: space adds to the text and enter runs the GO action.
        service.onKeyDown(KeyEvent.KEYCODE_SPACE, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE))
        service.onKeyDown(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals("a ", editText.text.toString())
        assertEquals(EditorInfo.IME_ACTION_GO, action)

        // In landscape the "always" setting gives the fullscreen extract view around the framework's edit text.
        RuntimeEnvironment.setQualifiers("+land")
        FlorisPreferenceStore.model.keyboard.landscapeInputUiMode.set(LandscapeInputUiMode.ALWAYS)
        // Landscape qualifiers together with the ALWAYS setting make the service ask for
        // fullscreen.
        assertTrue(service.onEvaluateFullscreenMode())
        val extract = service.onCreateExtractTextView() as ViewGroup
        // The framework's extract view sits inside the app's root view, its first child.
        assertTrue(extract.getChildAt(0) is ExtractedInputRootView)
    }

    @Test
    fun theKeysTakeTheChosenSkinsColours() {
        // Set before the service is created, so the skin is in place when it starts.
        FlorisPreferenceStore.model.internal.keyboardAiSkin.set(KeyboardAiControlSkin.INK_LIME.storageId)
        val service = startKeyboard(EditText(context))
        assertEquals(KeyboardAiControlSkin.INK_LIME, KeyboardAiControlStyle.skin)
        // A letter key is drawn on the skin's raised surface, left of its label.
        val key = compose.onNodeWithText("q").fetchSemanticsNode().boundsInWindow
        val view = service.window.window!!.decorView
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(screen))
        // The sample point sits a fifth of the key's width in from its left edge and at its
        // vertical centre, on the key face beside the centred label; the ARGB value is compared as
        // an Int.
        assertEquals(0xFF2C2C2C.toInt(), screen.getPixel((key.left + key.width * 0.2f).toInt(), key.center.y.toInt()))
    }

    @Test
    fun theMorePanelsIconsTakeTheLabelsColourInEverySkin() {
        val service = startKeyboard(EditText(context))
        // The !! fails if the service has no AI controller; the panel is opened once and stays
        // open while the loop changes skins.
        FlorisImeService.keyboardAiController()!!.openPanel(KeyboardAiPanel.MORE)
        for (skin in KeyboardAiControlSkin.entries) {
            FlorisPreferenceStore.model.internal.keyboardAiSkin.set(skin.storageId)
            // Waits for the recomposition in the new skin before measuring.
            compose.waitForIdle()
            // The icon sits on the tile above its label.
            val tile = compose.onNodeWithText("Persona market").fetchSemanticsNode().boundsInWindow
            // The merged node spans the whole tile, while the unmerged node is the label alone;
            // the rows between the tile top and the label top hold the icon.
            val label = compose.onNodeWithText("Persona market", useUnmergedTree = true).fetchSemanticsNode().boundsInWindow
            val view = service.window.window!!.decorView
            val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(screen))
            // Pixels are counted in that band, inset 2 px from the tile's edges, that exactly
            // match the keyboardText colour.
            val iconPixels = (tile.top.toInt() + 2 until label.top.toInt()).sumOf { y ->
                (tile.left.toInt() + 2 until tile.right.toInt() - 2).count { x -> screen.getPixel(x, y) == keyboardText.toArgb() }
            }
            // The message is the skin, so a failure names the skin whose icon lacks the colour.
            assertTrue("$skin", iconPixels > 0)
        }
    }
}
