/*
 * Builds a gateway transport for each config by wrapping the config with a newly built stream
 * runner. The HTTP client and network monitor are given once at construction and shared by every
 * runner this factory makes. A fresh runner and result parser are made on each create call.
 */
package app.quamemex.keyboard.product.ai;

import app.quamemex.keyboard.ai.AiRequestIdentity;
import app.quamemex.keyboard.ai.GatewayConfig;
import app.quamemex.keyboard.ai.GatewayTransport;
import app.quamemex.keyboard.ai.OpenAiCompatibleStreamRunner;
import app.quamemex.keyboard.ai.StreamingTransport;
import app.quamemex.keyboard.ai.StreamingTransportKt;
import app.quamemex.keyboard.ai.StructuredResultParser;

/**
 * Centralizes auth and transport construction for AI entrypoints.
 */
public final class AiClientFactory {
    public final OkHttpStreamingHttpClient httpClient;
    public final AndroidAiNetworkMonitor networkMonitor;

    public AiClientFactory(
            OkHttpStreamingHttpClient httpClient,
            AndroidAiNetworkMonitor networkMonitor) {
        this.httpClient = httpClient;
        this.networkMonitor = networkMonitor;
    }

    /** A gateway transport for the endpoint, model and authorizer of the given config. */
    public GatewayTransport create(GatewayConfig config) {
        // A new runner per call means no runner state carries over between transports; only the
        // client and monitor are shared among them.
        OpenAiCompatibleStreamRunner runner = new OpenAiCompatibleStreamRunner(
                httpClient,
                new StructuredResultParser(StreamingTransportKt.getProviderJson()),
                StreamingTransportKt.getProviderJson(),
                AiRequestIdentity.INSTANCE,
                networkMonitor,
                AiRequestIdentity.INSTANCE$1);
        return new StreamingTransport(config, runner);
    }
}
