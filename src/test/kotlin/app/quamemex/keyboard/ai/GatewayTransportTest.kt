package app.quamemex.keyboard.ai

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.quamemex.keyboard.product.ai.AiClientFactory
import app.quamemex.keyboard.product.ai.AndroidAiNetworkMonitor
import app.quamemex.keyboard.product.ai.OkHttpStreamingHttpClient
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The V2 stream through AiClientFactory's transport and the OkHttp client (K3-K6). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GatewayTransportTest {
    private val server = MockWebServer()
    private lateinit var transport: GatewayTransport

    @Before
    fun setUp() {
        server.start()
        val context = RuntimeEnvironment.getApplication()
        // A validated default network, as on a device that is online.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val factory = AiClientFactory(OkHttpStreamingHttpClient(), AndroidAiNetworkMonitor(context))
        transport = factory.create(GatewayConfig(server.url("/").toString(), "deepseek-chat", authToken = "token-1"))
    }

    @After
    fun tearDown() = server.close()

    private fun request() = AiRequest(UUID.randomUUID().toString(), AiUseCase.REPLY, "see you at noon?", outputSchema = AiOutputSchema.REPLY_V2)

    private fun sse(vararg events: Pair<String, String>, from: Int = 1): String =
        events.mapIndexed { i, (type, data) -> "id: ${from + i}\nevent: $type\ndata: $data\n\n" }.joinToString("")

    private fun meta(r: AiRequest) = "meta" to
        """{"version":2,"requestId":"${r.requestId}","useCase":"REPLY","schema":"mojikey.reply.v2","contentType":"text/plain","heartbeatSeconds":15}"""

    private fun stream(body: String) = MockResponse.Builder()
        .addHeader("Content-Type", "text/event-stream").addHeader("X-Mojikey-Attach-ID", "att_1").body(body).build()

    @Test
    fun replyStreamsDeltasThenTheStructuredResult() = runBlocking {
        val r = request()
        server.enqueue(stream(sse(meta(r), "text_delta" to """{"text":"Sure, "}""", "heartbeat" to """{"at":1}""",
            "text_delta" to """{"text":"noon works."}""",
            "result" to """{"schema":"mojikey.reply.v2","text":"Sure, noon works.","validated":true}""",
            "done" to """{"status":"succeeded"}""")))
        val events = transport.stream(r).toList()
        assertEquals(AiEvent.Started, events.first())
        assertEquals(listOf("Sure, ", "noon works."), events.filterIsInstance<AiEvent.DisplayDelta>().map { it.text })
        val reply = events.filterIsInstance<AiEvent.Structured>().single().result as AiStructuredResult.Reply
        assertEquals("Sure, noon works.", reply.replies.single().text)
        assertEquals(AiEvent.Completed(null), events.last())
        val sent = server.takeRequest()
        assertEquals("/v1/ai/stream", sent.url.encodedPath)
        assertEquals("Bearer token-1", sent.headers["Authorization"])
        assertEquals(r.requestId, sent.headers["X-Mojikey-Logical-Operation-ID"])
        assertTrue(sent.body!!.utf8().contains("\"userText\":\"see you at noon?\""))
    }

    @Test
    fun aBrokenStreamResumesFromTheLastEventIdWithoutRepeatingText() = runBlocking {
        val r = request()
        server.enqueue(stream(sse(meta(r), "text_delta" to """{"text":"Sure, "}""")))
        server.enqueue(stream(sse(meta(r), "text_delta" to """{"text":"Sure, "}""", "text_delta" to """{"text":"noon."}""",
            "result" to """{"schema":"mojikey.reply.v2","text":"Sure, noon.","validated":true}""",
            "done" to """{"status":"succeeded"}""")))
        val events = transport.stream(r).toList()
        assertEquals(listOf("Sure, ", "noon."), events.filterIsInstance<AiEvent.DisplayDelta>().map { it.text })
        assertTrue(events.any { it is AiEvent.Recovering })
        assertTrue(events.last() is AiEvent.Completed)
        val first = server.takeRequest()
        val second = server.takeRequest()
        assertEquals("0", first.headers["Last-Event-ID"])
        assertEquals("2", second.headers["Last-Event-ID"])
        assertEquals(first.headers["X-Mojikey-Trace-ID"], second.headers["X-Mojikey-Trace-ID"])
    }

    @Test
    fun aServerErrorEventOrAMismatchedResultSchemaFailsTheRequest() = runBlocking {
        val r = request()
        server.enqueue(stream(sse(meta(r), "error" to """{"code":"provider_refused","retryAllowed":false,"retryAfterMs":null}""",
            "done" to """{"status":"failed_terminal"}""")))
        assertEquals(AiEvent.Failed(AiError.Protocol("provider_refused")), transport.stream(r).toList().last())
        val other = request()
        server.enqueue(stream(sse(meta(other), "text_delta" to """{"text":"Hi"}""",
            "result" to """{"schema":"mojikey.opening.v2","text":"Hi","validated":true}""", "done" to """{"status":"succeeded"}""")))
        assertEquals(AiEvent.Failed(AiError.Protocol("result_schema_mismatch")), transport.stream(other).toList().last())
    }

    @Test
    fun aUserCancelPostsTheCancelForTheAttachId() = runBlocking {
        val r = request()
        server.enqueue(MockResponse.Builder().addHeader("Content-Type", "text/event-stream").addHeader("X-Mojikey-Attach-ID", "att_1")
            .body(sse(meta(r), "text_delta" to """{"text":"Sure"}""") + ":".repeat(4096)).throttleBody(256, 1, TimeUnit.SECONDS).build())
        server.enqueue(MockResponse.Builder().code(202).body("""{"attachId":"att_1","status":"cancelled"}""").build())
        val deltaSeen = CompletableDeferred<Unit>()
        val job = launch(Dispatchers.IO) {
            transport.stream(r).collect { if (it is AiEvent.DisplayDelta) deltaSeen.complete(Unit) }
        }
        deltaSeen.await()
        job.cancel(UserInitiatedAiCancellation("user_cancelled"))
        job.join()
        assertEquals("/v1/ai/stream", server.takeRequest().url.encodedPath)
        val cancel = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/v1/ai/cancel", cancel.url.encodedPath)
        assertEquals("""{"attachId":"att_1"}""", cancel.body!!.utf8())
    }
}
