package app.quamemex.keyboard.product.abuse;

import app.quamemex.keyboard.ai.StreamingTransportKt;
import app.quamemex.keyboard.product.auth.GatewaySessionAuthorizer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

import okhttp3.OkHttpClient;

/**
 * Android transport adapter for AI abuse reports.
 */
public final class AndroidAbuseReportSender {
    public static final String PATH = "/v1/ai/abuse-reports";
    public final Function0<GatewaySessionAuthorizer> authorizer;
    public final String url;
    public final Json json;
    public final OkHttpClient client = new OkHttpClient();

    public AndroidAbuseReportSender(String baseUrl, Function0<GatewaySessionAuthorizer> authorizer) {
        this.authorizer = authorizer;
        // The endpoint is resolved once here, so a different base URL needs a new sender.
        url = StreamingTransportKt.gatewayRoute(baseUrl, PATH);
        // The codec starts from Json.Default with the configuration block applied once. Every
        // report from this sender reuses it.
        json = JsonKt.Json(Json.Default, builder -> {
            builder.setEncodeDefaults(false);
            return Unit.INSTANCE;
        });
    }

    /** Sends one report, signed by the current session; blocking, so callers run it off the main thread. */
    public AbuseReportSubmitResult send(String category, String description) {
        return AbuseReportPostKt.postAbuseReport(this, category, description);
    }
}
