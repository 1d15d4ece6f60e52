package app.quamemex.keyboard.ai;

import androidx.room.RoomDatabase$$ExternalSyntheticLambda0;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonImpl;
import kotlinx.serialization.json.JsonKt;

public abstract class ModelRequestTelemetryKt {
    /**
     * Json instance used for model request telemetry.
     */
    public static final JsonImpl telemetryJson;

    static {
        // Built once at class load, starting from Json.Default's settings as adjusted by the
        // builder lambda.
        telemetryJson = JsonKt.Json(Json.Default, new RoomDatabase$$ExternalSyntheticLambda0(28));
    }
}
