package app.quamemex.keyboard.ai;

import kotlin.Unit;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;

public abstract class ModelRequestTelemetryKt {
    /**
     * Json instance used for model request telemetry.
     */
    public static final Json telemetryJson;

    static {
        // Built once at class load, starting from Json.Default's settings as adjusted by the
        // builder lambda: absent values are left out, defaults such as schemaVersion are written.
        telemetryJson = JsonKt.Json(Json.Default, builder -> {
            builder.setExplicitNulls(false);
            builder.setEncodeDefaults(true);
            builder.setIgnoreUnknownKeys(true);
            return Unit.INSTANCE;
        });
    }
}
