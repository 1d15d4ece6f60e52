/*
 * Runs one blocking HTTP exchange and forwards it into a producer channel. It first sends a
 * Response event with the status and headers, then sends Bytes events of up to 512 bytes each, and
 * finally closes the channel normally. IO failures close the channel with an HttpClientFailure of
 * kind TIMEOUT or NETWORK. The Call is published in the shared reference before it executes, so
 * the flow's close handler can cancel it.
 */
package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.HttpClientFailure
import app.quamemex.keyboard.ai.StreamingHttpEvent
import app.quamemex.keyboard.ai.StreamingHttpRequest
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.isActive
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.TreeMap
import okhttp3.Call

internal class StreamWorker(
    private val request: StreamingHttpRequest,
    private val client: OkHttpStreamingHttpClient,
    private val callRef: AtomicReference<Call?>,
    private val producer: ProducerScope<StreamingHttpEvent>,
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            // The trimmed URL is the one that is both validated and sent.
            val url = request.url.trim()
            url.validated()
            val okHttpClient = client.client
                .newBuilder()
                .connectTimeout(request.connectTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(request.readTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                .build()
            val okHttpRequest = Request.Builder()
                .url(url)
                .apply {
                    for ((name, value) in request.headers) addHeader(name, value)
                }
                .method(
                    request.method,
                    if (request.method == "POST") request.body.toRequestBody() else null,
                )
                .build()
            val call = okHttpClient.newCall(okHttpRequest)
            callRef.set(call)
            // This check runs after the call is published, so a cancellation or client close that
            // came during setup stops the work before any network I/O.
            if (!scope.isActive || client.closed.get()) return
            val httpResponse = call.execute()
            httpResponse.use { response ->
                producer.send(StreamingHttpEvent.Response(response.code, TreeMap(response.headers.toMultimap())))
                response.body.source().inputStream().use { input ->
                    val chunk = ByteArray(512)
                    while (scope.isActive) {
                        val count = input.read(chunk)
                        if (count < 0) break
                        // copyOf gives each event its own array because the buffer is reused on
                        // the next read. For example, a read of 200 bytes emits a 200-byte array.
                        if (count > 0) producer.send(StreamingHttpEvent.Bytes(chunk.copyOf(count)))
                    }
                }
            }
            producer.close()
        } catch (failure: SocketTimeoutException) {
            // This catch must stay before the InterruptedIOException catch, because
            // SocketTimeoutException is a subclass of it.
            producer.close(HttpClientFailure(HttpClientFailure.Kind.TIMEOUT, failure))
        } catch (failure: InterruptedIOException) {
            producer.close(
                HttpClientFailure(
                    if (callRef.get()?.isCanceled() == true) HttpClientFailure.Kind.NETWORK else HttpClientFailure.Kind.TIMEOUT,
                    failure,
                ),
            )
        } catch (failure: IOException) {
            producer.close(HttpClientFailure(HttpClientFailure.Kind.NETWORK, failure))
        } finally {
            // This cancels the call unless the close handler has already taken it out of the
            // reference.
            callRef.getAndSet(null)?.cancel()
        }
    }
}

/** Checks that this URL may carry a gateway request; see requireProductionGatewayHttpsEndpoint. */
internal fun String.validated() {
    requireProductionGatewayHttpsEndpoint()
}
