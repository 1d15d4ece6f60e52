package app.quamemex.keyboard.product.ai

import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient

public class OkHttpStreamingHttpClient : Closeable {
    val client: OkHttpClient = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .retryOnConnectionFailure(false)
        .build()
    val closed = AtomicBoolean(false)

    override fun close() {
        // Only the first close proceeds; later calls return at once, so the dispatcher is never
        // shut down twice.
        if (!closed.compareAndSet(false, true)) return
        client.dispatcher.cancelAll()
        client.connectionPool.evictAll()
        client.dispatcher.executorService.shutdown()
    }
}
