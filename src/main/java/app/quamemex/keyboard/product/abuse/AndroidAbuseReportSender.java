package app.quamemex.keyboard.product.abuse;

import app.quamemex.keyboard.ai.ReplyPayload$$ExternalSyntheticLambda0;
import app.quamemex.keyboard.ai.StreamingTransportKt$$ExternalSyntheticLambda1;

import kotlin.ranges.RangesKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonImpl;
import kotlinx.serialization.json.JsonKt;

/**
 * Android transport adapter for AI abuse reports.
 */
public final class AndroidAbuseReportSender {
    public final ReplyPayload$$ExternalSyntheticLambda0 authorizer;
    public final String url;
    public final JsonImpl json;

    public AndroidAbuseReportSender(String baseUrl, ReplyPayload$$ExternalSyntheticLambda0 authorizer) {
        this.authorizer = authorizer;
        // The endpoint is resolved once here, so a different base URL needs a new sender.
        url = RangesKt.gatewayRoute(baseUrl, "/v1/ai/abuse-reports");
        StreamingTransportKt$$ExternalSyntheticLambda1 configure = new StreamingTransportKt$$ExternalSyntheticLambda1(5);
        // The codec starts from Json.Default with the configuration block applied once. Every
        // report from this sender reuses it.
        json = JsonKt.Json(Json.Default, configure);
    }
}
