/*
 * Drives the AI transport built by AiClientFactory end to end against a GatewayStandIn server
 * started for each test, signed in through the same register path the app uses. setUp marks the
 * shadowed active network as having internet and being validated, registers an account, and builds
 * the transport from the stored endpoint with the process-wide GatewaySessionHolder authorizer.
 * tearDown stops the server and clears that holder and the auth repository, so no session carries
 * into the next test. The tests cover structured results, resuming a broken stream, posting a
 * cancel, telemetry kept out of plain text and uploaded, and a signed abuse report.
 */
package app.quamemex.keyboard.ai

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.quamemex.keyboard.product.abuse.AbuseReportSubmitResult
import app.quamemex.keyboard.product.abuse.AndroidAbuseReportSender
import app.quamemex.keyboard.product.ai.AiClientFactory
import app.quamemex.keyboard.product.ai.AndroidAiNetworkMonitor
import app.quamemex.keyboard.product.ai.AndroidModelTelemetryRecorder
import app.quamemex.keyboard.product.ai.ModelTelemetryQueue
import app.quamemex.keyboard.product.ai.ModelTelemetryRecorder
import app.quamemex.keyboard.product.ai.ModelTelemetrySender
import app.quamemex.keyboard.product.ai.ModelTelemetryUploader
import app.quamemex.keyboard.product.ai.OkHttpStreamingHttpClient
import app.quamemex.keyboard.product.ai.SharedPreferencesAiTelemetryStorage
import app.quamemex.keyboard.product.ai.android
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.auth.GatewaySessionHolder
import app.quamemex.keyboard.product.auth.forgetAuthRepository
import app.quamemex.keyboard.product.auth.register
import app.quamemex.keyboard.product.auth.startGateway
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.GatewayStandIn

/**
 * Streaming, resume, cancel, telemetry upload and abuse reports through the signed client against
 * the gateway stand-in, signed in as the app signs in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GatewayStandInTest {
    private lateinit var server: GatewayStandIn
    private lateinit var context: Context
    private lateinit var transport: GatewayTransport

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        server = startGateway(context)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // The active network is given both the internet and the validated capability, the state of
        // a connected device, for AndroidAiNetworkMonitor to read.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // The authorizer is read from GatewaySessionHolder when the config below is built, so
        // signing in has to come first.
        register(AuthRepositories.from(context), "ai@example.com")
        val factory = AiClientFactory(OkHttpStreamingHttpClient(), AndroidAiNetworkMonitor(context))
        // The endpoint comes from the configuration that android(context).load() returns; the !!
        // makes setUp fail at once if none is stored.
        transport = factory.create(GatewayConfig(android(context).load()!!.endpoint, "deepseek-chat",
            requestAuthorizer = GatewaySessionHolder.authorizer))
    }

    @After
    fun tearDown() {
        server.stop()
        // The session holder is process-wide: no session outlives this test.
        GatewaySessionHolder.authorizer = null
        GatewaySessionHolder.current = null
        forgetAuthRepository()
    }

    /**
     * Each call makes a new random id, so no two requests in a test share one.
     */
    private fun reply() = AiRequest(UUID.randomUUID().toString(), AiUseCase.REPLY, "Are we still on for lunch tomorrow?",
        listOf(ConversationTurn("Are we still on for lunch tomorrow?")), outputSchema = AiOutputSchema.REPLY_V2)

    /**
     * The visible text is the display deltas joined in order; tests compare it with the structured
     * result to show that no chunk was lost or repeated.
     */
    private fun text(events: List<AiEvent>) = events.filterIsInstance<AiEvent.DisplayDelta>().joinToString("") { it.text }

    @Test
    fun aReplyAndARewriteBatchStreamIntoStructuredResults() = runBlocking {
        // toList collects until the stream ends, so the assertions run only on a finished stream.
        val events = transport.stream(reply()).toList()
        val reply = events.filterIsInstance<AiEvent.Structured>().single().result as AiStructuredResult.Reply
        assertEquals(text(events), reply.replies.single().text)
        assertTrue(events.last() is AiEvent.Completed)

        val styles = listOf(AiRewriteStyle("warm", "Make it warmer", listOf("kind")),
            AiRewriteStyle("brief", "Make it shorter", listOf("short")))
        val batch = AiRequest(UUID.randomUUID().toString(), AiUseCase.REWRITE, "i cant come today sorry",
            context = AiPromptContext(rewriteStyles = styles), outputSchema = AiOutputSchema.REWRITE_BATCH_V1)
        val result = transport.stream(batch).toList().filterIsInstance<AiEvent.Structured>().single().result
        // The rewrites must come back in the order the styles were sent: warm, then brief.
        assertEquals(listOf("warm", "brief"), (result as AiStructuredResult.RewriteBatch).rewrites.map { it.styleId })
    }

    @Test
    fun aBrokenStreamResumesFromTheLastEventIdWithoutRepeatingText() = runBlocking {
        // The server drops the connection after three events; the stream must report Recovering
        // and still yield text equal to the final reply, which fails if any delta arrives twice
        // after the resume.
        server.breakNextStreamAfter(3)
        val events = transport.stream(reply()).toList()
        assertTrue(events.any { it is AiEvent.Recovering })
        val reply = events.filterIsInstance<AiEvent.Structured>().single().result as AiStructuredResult.Reply
        assertEquals(reply.replies.single().text, text(events))
    }

    @Test
    fun aUserCancelPostsTheCancelForTheStream() = runBlocking {
        // Slowing each event to 500 ms keeps the stream open long enough to cancel it after the
        // first delta but before it ends.
        server.setEventDelayMillis(500)
        val deltaSeen = CompletableDeferred<Unit>()
        val job = launch(Dispatchers.IO) {
            transport.stream(reply()).collect { if (it is AiEvent.DisplayDelta) deltaSeen.complete(Unit) }
        }
        deltaSeen.await()
        // The cause marks the cancel as the user's; the server should then record exactly one
        // cancelled attach id.
        job.cancel(UserInitiatedAiCancellation("user_cancelled"))
        job.join()
        // The cancel post may land after join returns, so this polls for up to 50 × 100 ms = 5 s
        // before asserting.
        repeat(50) { if (server.cancelledAttachIds().isEmpty()) Thread.sleep(100) }
        assertEquals(1, server.cancelledAttachIds().size)
    }

    @Test
    fun telemetryIsQueuedEncryptedAndUploadedInBatches() = runBlocking {
        // Built as the keyboard service builds it: the queue in quamemex_model_telemetry under a 32-byte key.
        val prefs = context.getSharedPreferences("quamemex_model_telemetry", Context.MODE_PRIVATE)
        // The queue is built over the same preferences file the keyboard service uses, with a
        // 32-byte key.
        val queue = ModelTelemetryQueue(SharedPreferencesAiTelemetryStorage(prefs), ByteArray(32) { it.toByte() })
        val recorder = ModelTelemetryRecorder(queue)
        val uploader = ModelTelemetryUploader(queue, ModelTelemetrySender(server.baseUrl(), { GatewaySessionHolder.authorizer }))
        // The runBlocking scope is passed in, so work the recorder launches runs inside this test.
        val telemetry = AndroidModelTelemetryRecorder(this, queue, recorder, uploader)
        val request = reply()
        repeat(25) { telemetry.record(request, "first_text_delta", "ok", deltaCount = it) }
        // Polling on Dispatchers.Default frees the runBlocking thread, so work launched in this
        // scope can proceed until all 25 events are queued.
        withContext(Dispatchers.Default) { while (queue.peek(30).size < 25) Thread.sleep(10) }
        val stored = prefs.all.values.joinToString()
        // Neither the event name nor the operation id may appear in any stored preference value.
        assertFalse(stored.contains("first_text_delta") || stored.contains(request.logicalOperationId))

        telemetry.flush()
        // After flush, waiting until the queue is empty and then finding all 25 events on the
        // server shows the upload covered every queued event.
        withContext(Dispatchers.Default) { while (queue.peek(1).isNotEmpty()) Thread.sleep(10) }
        assertEquals(25, server.telemetryEvents().size)
    }

    @Test
    fun anAbuseReportIsSentSignedAndGetsAReceipt() {
        // The receipt the sender returns must match the one the server recorded for the single
        // report it received.
        val result = AndroidAbuseReportSender(server.baseUrl()) { GatewaySessionHolder.authorizer }.send("spam", "unwanted ads")
        assertEquals(server.abuseReports().single()["receiptId"], (result as AbuseReportSubmitResult.Success).receiptId)
    }
}
