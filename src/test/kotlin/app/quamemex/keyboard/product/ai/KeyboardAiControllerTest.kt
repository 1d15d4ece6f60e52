/*
 * Runs KeyboardAiController end to end, built the way the keyboard service builds it: an editor
 * port over an EditText's InputConnection, a clipboard reader, and real HTTP streaming. A
 * MockWebServer dispatcher writes the gateway's event stream from each request body. Two flags
 * change that stream: one makes every rewrite repeat the draft, the other stalls the stream after
 * the first text delta. Coroutines run on Dispatchers.Main, so every wait idles Robolectric's main
 * looper until the controller state or the editor text reaches the expected value.
 */
package app.quamemex.keyboard.product.ai

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.inputmethodservice.InputMethodService
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import app.quamemex.keyboard.ai.GatewayConfig
import app.quamemex.keyboard.ai.GatewayTransport
import app.quamemex.keyboard.product.auth.AuthException
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.GatewaySessionHolder
import app.quamemex.keyboard.product.auth.register
import app.quamemex.keyboard.product.auth.startGateway
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The keyboard AI controller as the service builds it, streaming through the real GatewayTransport
 * (from the gateway stand-in, or from a scripted V2 gateway where a fault must be made) into an
 * EditText's InputConnection.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardAiControllerTest {
    private lateinit var context: Context
    private lateinit var server: MockWebServer
    private lateinit var editText: EditText
    private lateinit var scope: CoroutineScope
    /**
     * Read by gatewayResponse on MockWebServer's thread for each request; when true, every rewrite
     * carries the unchanged draft, so all rewrite texts in the batch are equal.
     */
    private var duplicateRewrites = false
    /**
     * When true, gatewayResponse throttles the body: the meta frame and the first text_delta frame
     * arrive at once, and the rest only after 30 seconds, which keeps a reply mid-stream while a
     * test cancels it or drops the session.
     */
    private var stallAfterFirstDelta = false

    /** The host editor's service: only its current InputConnection is the EditText's. */
    private class HostService(private val connection: InputConnection) : InputMethodService() {
        override fun getCurrentInputConnection(): InputConnection = connection
    }

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        server = MockWebServer()
        // The dispatcher is installed before start, so the very first request already gets the
        // scripted stream.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = gatewayResponse(request)
        }
        server.start()
        editText = EditText(context)
        // SupervisorJob keeps one failed child from cancelling the whole scope; Dispatchers.Main
        // posts to the main looper, which Robolectric runs only when a test idles it, hence the
        // idle calls in await.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    @After
    fun tearDown() {
        // The scope is cancelled before the server closes, so no controller coroutine is still
        // reading a stream when its socket goes away.
        scope.cancel()
        server.close()
    }

    /**
     * A transport that needs no sign-in: it targets the server's root URL with a fixed access
     * token, and controller() uses it by default.
     */
    private fun transport(): GatewayTransport =
        AiClientFactory(OkHttpStreamingHttpClient(), AndroidAiNetworkMonitor(context))
            .create(GatewayConfig(server.url("/").toString(), "deepseek-chat", authToken = "test-access-token"))

    private fun controller(
        provider: KeyboardAiClientProvider = KeyboardAiClientProvider { transport() },
        onAuthenticationRequired: () -> Unit = {},
    ): KeyboardAiController {
        // The EditText's own InputConnection, so text the controller commits shows up in
        // editText.text.
        val connection = editText.onCreateInputConnection(EditorInfo())
        // The editor port's lambda returns 1L, the same id that startInput is given; startInput
        // runs before the controller is returned, so each test starts with an open editor session
        // whose two privacy arguments are false.
        return KeyboardAiController(
            ProductCatalogRepositories.from(context),
            ProductCatalogRepositories.fromContext(context),
            provider,
            AndroidKeyboardAiEditorPort(HostService(connection)) { 1L },
            scope,
            AndroidKeyboardAiClipboard(context),
            onAuthenticationRequired,
        ).also { it.startInput(KeyboardAiEditorSession(1L, KeyboardAiPrivacy(false, false))) }
    }

    /**
     * Polls for up to 30 seconds: each pass drains the main looper, checks the condition, then
     * sleeps 10 ms so OkHttp's threads can deliver more bytes; check throws once the deadline has
     * passed.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            // Idling before the check lets stream callbacks posted to Dispatchers.Main update the
            // state before it is read.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "condition not reached" }
            Thread.sleep(10)
        }
    }

    /**
     * State is read again after the wait; the looper is not idled in between, so it is the state
     * the predicate accepted.
     */
    private fun awaitState(controller: KeyboardAiController, predicate: (KeyboardAiState) -> Boolean): KeyboardAiState {
        await { predicate(controller.state.value) }
        return controller.state.value
    }

    private fun copy(text: String) {
        context.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("chat", text))
    }

    // The language model's part: the reply echoes the message, each tone prefixes the draft.
    private fun gatewayResponse(request: RecordedRequest): MockResponse {
        // Requests to the cancel path get an empty 202 before any body parsing.
        if (request.url.encodedPath == "/v1/ai/cancel") return MockResponse.Builder().code(202).build()
        val wire = Json.parseToJsonElement(request.body!!.utf8()).jsonObject
        val payload = wire.getValue("payload").jsonObject
        val schema = wire.getValue("outputSchema").jsonPrimitive.content
        val userText = payload.getValue("userText").jsonPrimitive.content
        // The meta frame echoes requestId and useCase from the request and announces version 2,
        // the schema, plain text content and a 15-second heartbeat.
        val events = mutableListOf(
            "meta" to JsonObject(
                mapOf(
                    "version" to JsonPrimitive(2),
                    "requestId" to wire.getValue("requestId"),
                    "useCase" to wire.getValue("useCase"),
                    "schema" to JsonPrimitive(schema),
                    "contentType" to JsonPrimitive("text/plain"),
                    "heartbeatSeconds" to JsonPrimitive(15),
                ),
            ).toString(),
        )
        // Rewrite batches get one rewrite per entry of context.rewriteStyles, in that order; for
        // style id formal and the draft see you tomorow, the text is formal: see you tomorow.
        if (schema == "mojikey.rewrite-batch.v1") {
            val styles = payload.getValue("context").jsonObject.getValue("rewriteStyles").jsonArray
            val rewrites = styles.map { style ->
                val id = style.jsonObject.getValue("id").jsonPrimitive.content
                """{"styleId":${JsonPrimitive(id)},"text":${JsonPrimitive(if (duplicateRewrites) userText else "$id: $userText")}}"""
            }
            events += "result" to """{"schema":"$schema","result":{"rewrites":[${rewrites.joinToString(",")}]},"validated":true}"""
        } else {
            // Other schemas get a reply split into two deltas at index 4. For lunch? the reply Re:
            // lunch? streams as Re: and then lunch?, followed by a result that holds the whole
            // text.
            val reply = "Re: $userText"
            events += "text_delta" to """{"text":${JsonPrimitive(reply.substring(0, 4))}}"""
            events += "text_delta" to """{"text":${JsonPrimitive(reply.substring(4))}}"""
            events += "result" to """{"schema":"$schema","text":${JsonPrimitive(reply)},"validated":true}"""
        }
        events += "done" to """{"status":"succeeded"}"""
        // Each frame is in event-stream form: event, id and data lines ended by a blank line, with
        // ids counting from 1 in send order.
        val frames = events.mapIndexed { index, (event, data) -> "event: $event\nid: ${index + 1}\ndata: $data\n\n" }
        val response = MockResponse.Builder()
            .code(200)
            .addHeader("Content-Type", "text/event-stream")
            .addHeader("X-Mojikey-Attach-ID", "attach-1")
            .body(frames.joinToString(""))
        // The first delta arrives, the rest only after a long pause.
        if (stallAfterFirstDelta) response.throttleBody(frames.take(2).sumOf { it.toByteArray().size }.toLong(), 30, TimeUnit.SECONDS)
        return response.build()
    }

    /**
     * The only test here that goes through GatewayKeyboardAiClientProvider with a registered
     * account. The client is built from the stored endpoint and session, and the reply comes from
     * GatewayStandIn rather than gatewayResponse, so the test asserts only that the reply contains
     * the message.
     */
    @Test
    fun copiedMessageGivesAReplyStreamedIntoTheEditorAndCommittedOnce() {
        // A signed-in, device-activated session on the gateway stand-in, as the app makes it.
        val gateway = startGateway(context)
        try {
            register(AuthRepositories.from(context), "ada@example.com")
            editText.setText("Me: ")
            // The caret after Me: marks where the reply is inserted.
            editText.setSelection(4)
            copy("are you free tonight?")
            val controller = controller(
                provider = GatewayKeyboardAiClientProvider(
                    android(context),
                    AiClientFactory(OkHttpStreamingHttpClient(), AndroidAiNetworkMonitor(context)),
                ),
            )
            controller.openPanel(KeyboardAiPanel.REPLY)
            // Opening the reply panel fills replyInput from the clipboard before anything is sent.
            assertEquals("are you free tonight?", controller.state.value.replyInput)

            // Picking a personality starts the request; no separate send call is made.
            controller.selectReplyPersonality(controller.getReplyPersonalities().first().id)
            val state = awaitState(controller) { it.commitState == KeyboardAiCommitState.COMMITTED }

            assertEquals(KeyboardAiStreamStatus.COMPLETE, state.status)
            assertTrue(state.streamingText.contains("are you free tonight"))
            // The streamed text is inserted at the caret, so the editor holds the prefix plus the
            // reply, committed once.
            assertEquals("Me: " + state.streamingText, editText.text.toString())
        } finally {
            // register set GatewaySessionHolder's statics; clearing them here lets later tests
            // start without a session.
            gateway.stop()
            GatewaySessionHolder.authorizer = null
            GatewaySessionHolder.current = null
        }
    }

    @Test
    fun rewriteBatchGivesOneResultPerEnabledToneInOrderAndRejectsDuplicates() {
        editText.setText("see you tomorow")
        val controller = controller()
        // The catalog's enabled tone ids give the expected order of rewriteResults.
        val tones = ProductCatalogRepositories.fromContext(context).enabledRewriteToneIds.value
        controller.openPanel(KeyboardAiPanel.REWRITE)
        controller.sendRewrite()
        val state = awaitState(controller) { it.status == KeyboardAiStreamStatus.COMPLETE }
        assertEquals(tones, state.rewriteResults.map { it.tone.id })
        // Traced through gatewayResponse: the tone id value, a colon, a space and the draft.
        assertEquals("${tones.first().value}: see you tomorow", state.rewriteResults.first().text)

        // Applying one replaces the draft in the editor.
        assertTrue(controller.applyText(state.rewriteResults.first().text, state.insertionAnchor, KeyboardAiCommitOrigin.AI_GENERATED_REPLY))
        // Applying replaces the whole draft rather than inserting at the caret, so the editor
        // holds only the rewrite.
        assertEquals("${tones.first().value}: see you tomorow", editText.text.toString())

        // From here every rewrite equals the draft itself, and the controller then reports
        // localErrorCode unexpected and keeps no results.
        duplicateRewrites = true
        controller.openPanel(KeyboardAiPanel.REWRITE)
        controller.sendRewrite()
        val failed = awaitState(controller) { it.status == KeyboardAiStreamStatus.ERROR }
        assertEquals("unexpected", failed.localErrorCode)
        assertTrue(failed.rewriteResults.isEmpty())
    }

    @Test
    fun userCancelRestoresIdleAndTheEditor() {
        // The stall holds the reply at its first delta, Re:, until the test cancels.
        stallAfterFirstDelta = true
        editText.setText("Me: ")
        editText.setSelection(4)
        copy("lunch?")
        val controller = controller()
        controller.openPanel(KeyboardAiPanel.REPLY)
        controller.selectReplyPersonality(controller.getReplyPersonalities().first().id)
        awaitState(controller) { it.streamingText.isNotEmpty() }
        // Only the first delta has been written so far: Me: plus Re:.
        assertEquals("Me: Re: ", editText.text.toString())

        // Cancelling removes the uncommitted streamed text; the wait runs the main looper until
        // the editor shows the prefix again.
        controller.cancel()
        await { editText.text.toString() == "Me: " }

        assertEquals(KeyboardAiStreamStatus.IDLE, controller.state.value.status)
        // A user cancel ends in IDLE, not ERROR, and keeps cancelled as the local code.
        assertEquals("cancelled", controller.state.value.localErrorCode)
    }

    @Test
    fun requestWithoutASessionHandsOffToSignIn() {
        // The endpoint points at MockWebServer, so any request would show in requestCount; no
        // account is registered, so there is no session.
        context.getSharedPreferences("mojikey_ai_runtime", Context.MODE_PRIVATE).edit()
            .putString("endpoint", server.url("/").toString()).commit()
        var signInOpened = 0
        copy("hi")
        val controller = controller(
            provider = GatewayKeyboardAiClientProvider(
                android(context),
                AiClientFactory(OkHttpStreamingHttpClient(), AndroidAiNetworkMonitor(context)),
            ),
            onAuthenticationRequired = { signInOpened++ },
        )
        controller.openPanel(KeyboardAiPanel.REPLY)
        controller.selectReplyPersonality(controller.getReplyPersonalities().first().id)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, signInOpened)
        assertEquals(KeyboardAiStreamStatus.IDLE, controller.state.value.status)
        // Zero requests shows that sign-in was asked for before anything was sent.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun aSessionLostWhileAReplyStreamsHandsOffToSignInAndLeavesThePanelIdle() {
        stallAfterFirstDelta = true
        editText.setText("Me: ")
        editText.setSelection(4)
        copy("lunch?")
        // The provider reads signedIn each time it is asked for a client, so flipping it makes
        // only later requests throw AuthException with 401.
        var signedIn = true
        var signInOpened = 0
        val controller = controller(
            provider = KeyboardAiClientProvider { if (signedIn) transport() else throw AuthException("unauthorized", 401) },
            onAuthenticationRequired = { signInOpened++ },
        )
        controller.openPanel(KeyboardAiPanel.REPLY)
        controller.selectReplyPersonality(controller.getReplyPersonalities().first().id)
        awaitState(controller) { it.streamingText.isNotEmpty() }

        signedIn = false
        // A second pick, while the first reply is still stalled, asks the provider again, and the
        // provider now throws.
        controller.selectReplyPersonality(controller.getReplyPersonalities().first().id)
        // The partial reply from the first request is taken back out of the editor.
        await { editText.text.toString() == "Me: " }

        assertEquals(1, signInOpened)
        assertEquals(KeyboardAiStreamStatus.IDLE, controller.state.value.status)
    }

    @Test
    fun screenshotTranslateAndStickersPanelsStayClosed() {
        val controller = controller()
        // Each of these panels leaves the controller on KEYBOARD after openPanel.
        for (panel in listOf(KeyboardAiPanel.SCREENSHOT, KeyboardAiPanel.TRANSLATE, KeyboardAiPanel.STICKERS)) {
            controller.openPanel(panel)
            assertEquals(KeyboardAiPanel.KEYBOARD, controller.state.value.panel)
        }
    }
}
