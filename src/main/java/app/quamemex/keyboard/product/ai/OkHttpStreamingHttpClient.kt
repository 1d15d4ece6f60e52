/*
 * Streams one HTTP exchange as a flow of events. execute starts a StreamWorker on the IO
 * dispatcher, which runs the blocking call and pushes events into the channelFlow. The worker puts
 * its Call in a shared reference so the flow's close handler can cancel it. close shuts down this
 * client's shared OkHttp resources.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.StreamingHttpEvent
import app.quamemex.keyboard.ai.StreamingHttpRequest
import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.OkHttpClient

public class OkHttpStreamingHttpClient : Closeable {
    /**
     * Redirects and connection retries are turned off here. Per-request timeouts are added later
     * by the worker through newBuilder, which shares this client's pool and dispatcher.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .retryOnConnectionFailure(false)
        .build()
    val closed = AtomicBoolean(false)

    /**
     * Sends the request and emits the response head, then the body in chunks. Cancelling the
     * collector cancels the call.
     */
    internal fun execute(request: StreamingHttpRequest): Flow<StreamingHttpEvent> = channelFlow {
        val callRef = AtomicReference<Call?>(null)
        launch(Dispatchers.IO) { StreamWorker(request, this@OkHttpStreamingHttpClient, callRef, this@channelFlow).run(this) }
        // getAndSet lets this handler and the worker's finally block each take the call at most
        // once.
        awaitClose { callRef.getAndSet(null)?.cancel() }
    }

    override fun close() {
        if (!closed.compareAndSet(false, true)) return
        client.dispatcher.cancelAll()
        client.connectionPool.evictAll()
        client.dispatcher.executorService.shutdown()
    }
}
