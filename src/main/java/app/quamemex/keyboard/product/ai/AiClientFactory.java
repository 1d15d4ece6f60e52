package app.quamemex.keyboard.product.ai;

import com.google.android.gms.internal.fido.zzbd;

/**
 * Centralizes auth and transport construction for AI entrypoints.
 */
public final class AiClientFactory {
    public final OkHttpStreamingHttpClient httpClient;
    public final AndroidAiNetworkMonitor networkMonitor;

    /**
     * Only the HTTP client and the network monitor are kept as fields.
     */
    public AiClientFactory(
            OkHttpStreamingHttpClient httpClient,
            zzbd tokenService,
            AndroidAiNetworkMonitor networkMonitor) {
        this.httpClient = httpClient;
        this.networkMonitor = networkMonitor;
    }
}
