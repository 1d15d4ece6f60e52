package app.quamemex.keyboard.product.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.inputmethodservice.InputMethodService
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import app.quamemex.keyboard.product.ai.AiClientFactory
import app.quamemex.keyboard.product.ai.AndroidAiNetworkMonitor
import app.quamemex.keyboard.product.ai.AndroidKeyboardAiClipboard
import app.quamemex.keyboard.product.ai.AndroidKeyboardAiEditorPort
import app.quamemex.keyboard.product.ai.GatewayKeyboardAiClientProvider
import app.quamemex.keyboard.product.ai.KeyboardAiCommitState
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiEditorSession
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiPrivacy
import app.quamemex.keyboard.product.ai.KeyboardAiStreamStatus
import app.quamemex.keyboard.product.ai.OkHttpStreamingHttpClient
import app.quamemex.keyboard.product.ai.android
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.GatewayStandIn

/**
 * The keyboard's AI panels drawn as TextInputLayout draws them, over the real controller, a
 * signed-in session and the gateway stand-in, writing into an EditText's InputConnection.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardAiPanelsTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var server: GatewayStandIn
    private lateinit var context: Context
    private lateinit var editText: EditText
    private lateinit var scope: CoroutineScope

    private class HostService(private val connection: InputConnection) : InputMethodService() {
        override fun getCurrentInputConnection(): InputConnection = connection
    }

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        server = GatewayStandIn.start(0)
        context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences("mojikey_ai_runtime", Context.MODE_PRIVATE).edit()
            .putString("endpoint", server.baseUrl()).commit()
        AuthRepositories::class.java.getDeclaredField("processInstance").apply { isAccessible = true }.set(AuthRepositories, null)
        val auth = AuthRepositories.from(context)
        runBlocking {
            val started = auth.client.startRegistration("kim@example.com", "correct horse", "en")
            auth.completeRegistration("kim@example.com", checkNotNull(started.devCode), "correct horse")
        }
        editText = EditText(context)
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.stop()
    }

    private fun showKeyboard(): KeyboardAiController {
        val controller = KeyboardAiController(
            ProductCatalogRepositories.from(context),
            ProductCatalogRepositories.fromContext(context),
            GatewayKeyboardAiClientProvider(android(context), AiClientFactory(OkHttpStreamingHttpClient(), AndroidAiNetworkMonitor(context))),
            AndroidKeyboardAiEditorPort(HostService(editText.onCreateInputConnection(EditorInfo()))) { 1L },
            scope,
            AndroidKeyboardAiClipboard(context),
        )
        controller.startInput(KeyboardAiEditorSession(1L, KeyboardAiPrivacy(false, false)))
        compose.setContent {
            val state by controller.state.collectAsState()
            Column {
                if (state.panel == KeyboardAiPanel.REWRITE && state.rewriteResults.isEmpty() &&
                    !state.ownRequestFailedFor(KeyboardAiPanel.REWRITE)
                ) {
                    KeyboardAiRewriteBar(controller, state)
                }
                Box(Modifier.height(300.dp)) {
                    if (state.panel != KeyboardAiPanel.KEYBOARD) KeyboardAiContent(controller, state) { Box(Modifier.height(it)) }
                }
            }
        }
        return controller
    }

    // Network replies reach the controller through the main looper.
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not reached: ${'$'}{condition}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        compose.waitForIdle()
    }

    private fun copy(text: String) {
        context.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("chat", text))
    }

    private fun firstPersonalityName(controller: KeyboardAiController) = controller.getReplyPersonalities().first().name.en

    @Test
    fun copiedMessageAndAPersonalityGiveAReplyCommittedIntoTheEditor() {
        editText.setText("Me: ")
        editText.setSelection(4)
        copy("are you free tonight?")
        val controller = showKeyboard()
        controller.openPanel(KeyboardAiPanel.REPLY)
        compose.onNodeWithText("are you free tonight?").assertExists()

        compose.onNodeWithText(firstPersonalityName(controller)).performClick()
        await { controller.state.value.commitState == KeyboardAiCommitState.COMMITTED }

        val reply = controller.state.value.streamingText
        assertTrue(reply.isNotBlank())
        assertEquals("Me: $reply", editText.text.toString())
    }

    @Test
    fun replyWithNothingCopiedShowsWhyAndSendsNothing() {
        copy("")
        val controller = showKeyboard()
        controller.openPanel(KeyboardAiPanel.REPLY)
        compose.onNodeWithText("Copy a message, then pick a personality to reply").assertExists()

        compose.onNodeWithText(firstPersonalityName(controller)).performClick()
        compose.waitForIdle()

        compose.onNodeWithText("There is no text to work with").assertExists()
        assertEquals(KeyboardAiStreamStatus.IDLE, controller.state.value.status)
        assertEquals("", editText.text.toString())
    }

    @Test
    fun openingCategoryInsertsAnOpeningLine() {
        val controller = showKeyboard()
        val category = controller.catalog.openingCategories().first()
        controller.openPanel(KeyboardAiPanel.OPENING)

        compose.onNodeWithText(category.emoji, substring = true).performClick()
        await { controller.state.value.commitState == KeyboardAiCommitState.COMMITTED }

        assertEquals(category.id, controller.state.value.selectedOpeningCategoryId)
        assertTrue(editText.text.isNotBlank())
        assertEquals(controller.state.value.streamingText, editText.text.toString())
    }

    @Test
    fun draftGivesOneResultPerToneThatCanBeRegeneratedAndApplied() {
        editText.setText("see you tomorow")
        val controller = showKeyboard()
        val tones = ProductCatalogRepositories.fromContext(context).enabledRewriteToneIds.value
        controller.openPanel(KeyboardAiPanel.REWRITE)
        compose.onNodeWithText("see you tomorow").assertExists()

        compose.onNodeWithText("Send").performClick()
        await { controller.state.value.status == KeyboardAiStreamStatus.COMPLETE }
        val results = controller.state.value.rewriteResults
        assertEquals(tones, results.map { it.tone.id })
        compose.onNodeWithText(results[1].text).assertExists()

        compose.onAllNodesWithText("Again")[1].performClick()
        await {
            controller.state.value.regeneratingIndex == null && controller.state.value.status == KeyboardAiStreamStatus.COMPLETE
        }
        val regenerated = controller.state.value.rewriteResults
        assertEquals(results.map { it.tone }, regenerated.map { it.tone })
        assertEquals(results - results[1], regenerated - regenerated[1])

        compose.onAllNodesWithText("Use")[0].performClick()
        compose.waitForIdle()
        assertEquals(results.first().text, editText.text.toString())
        assertTrue(controller.state.value.rewriteResults.isEmpty())
    }

    @Test
    fun cancelStopsTheReplyAndLeavesTheEditorAsItWas() {
        server.setEventDelayMillis(1_000)
        editText.setText("Me: ")
        editText.setSelection(4)
        copy("lunch?")
        val controller = showKeyboard()
        controller.openPanel(KeyboardAiPanel.REPLY)
        compose.onNodeWithText(firstPersonalityName(controller)).performClick()
        await { controller.state.value.generatingFor(KeyboardAiPanel.REPLY) }

        compose.onNodeWithText("Cancel").performClick()
        await { editText.text.toString() == "Me: " && controller.state.value.status == KeyboardAiStreamStatus.IDLE }

        assertEquals("cancelled", controller.state.value.localErrorCode)
        compose.onNodeWithText("Cancelled").assertExists()
    }
}
