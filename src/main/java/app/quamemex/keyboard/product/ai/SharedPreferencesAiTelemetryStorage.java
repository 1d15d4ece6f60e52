/*
 * Holds the given SharedPreferences for AI telemetry; the instance is kept as passed and is not
 * opened here.
 */
package app.quamemex.keyboard.product.ai;

import android.content.SharedPreferences;

/** Small Android adapter around raw SharedPreferences. */
public final class SharedPreferencesAiTelemetryStorage {
    public final SharedPreferences preferences;

    public SharedPreferencesAiTelemetryStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
