/*
 * Feeds AiClientFactory's transport hand-written server-sent event streams from a MockWebServer to
 * check how protocol failures end a request. sse numbers events from 1 and formats each as an id,
 * event and data block ended by a blank line; respond enqueues one such response with a meta event
 * echoing the request's id ahead of the given events. Each stream call takes the next enqueued
 * response in order.
 */
package app.quamemex.keyboard.ai

import android.app.Application
import app.quamemex.keyboard.product.ai.AiClientFactory
import app.quamemex.keyboard.product.ai.AndroidAiNetworkMonitor
import app.quamemex.keyboard.product.ai.OkHttpStreamingHttpClient
import java.util.UUID
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Stream failures through AiClientFactory's transport: a scripted server sends what the stand-in never does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GatewayTransportTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.close()

    /**
     * For ("meta" to m, "done" to d) this yields "id: 1\nevent: meta\ndata: m\n\n" then the same
     * block with id 2 for done.
     */
    private fun sse(vararg events: Pair<String, String>): String =
        events.mapIndexed { i, (type, data) -> "id: ${i + 1}\nevent: $type\ndata: $data\n\n" }.joinToString("")

    @Test
    fun aServerErrorEventOrAMismatchedResultSchemaFailsTheRequest() = runBlocking {
        server.start()
        val factory = AiClientFactory(OkHttpStreamingHttpClient(), AndroidAiNetworkMonitor(RuntimeEnvironment.getApplication()))
        // A fixed authToken in the config is sent as a bearer header, checked on the first
        // recorded request below.
        val transport = factory.create(GatewayConfig(server.url("/").toString(), "deepseek-chat", authToken = "token-1"))
        fun request() = AiRequest(UUID.randomUUID().toString(), AiUseCase.REPLY, "see you at noon?", outputSchema = AiOutputSchema.REPLY_V2)
        fun respond(r: AiRequest, vararg events: Pair<String, String>) = server.enqueue(MockResponse.Builder()
            .addHeader("Content-Type", "text/event-stream").addHeader("X-Mojikey-Attach-ID", "att_1")
            .body(sse("meta" to """{"version":2,"requestId":"${r.requestId}","useCase":"REPLY","schema":"mojikey.reply.v2","contentType":"text/plain","heartbeatSeconds":15}""", *events))
            .build())

        val failing = request()
        // An error event that forbids retry ends the stream with Failed carrying the event's code
        // as a Protocol error.
        respond(failing, "error" to """{"code":"provider_refused","retryAllowed":false,"retryAfterMs":null}""",
            "done" to """{"status":"failed_terminal"}""")
        assertEquals(AiEvent.Failed(AiError.Protocol("provider_refused")), transport.stream(failing).toList().last())
        assertEquals("Bearer token-1", server.takeRequest().headers["Authorization"])

        val mismatched = request()
        // The result names a different schema from the one the request asked for, so the request
        // fails with result_schema_mismatch even though text arrived and done reports succeeded.
        respond(mismatched, "text_delta" to """{"text":"Hi"}""",
            "result" to """{"schema":"mojikey.opening.v2","text":"Hi","validated":true}""", "done" to """{"status":"succeeded"}""")
        assertEquals(AiEvent.Failed(AiError.Protocol("result_schema_mismatch")), transport.stream(mismatched).toList().last())
    }
}
