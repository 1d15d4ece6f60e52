package app.mojikey.keyboard;

/**
 * Build constants that an Android build would generate; this Maven build makes debug builds only.
 * A release build sets DEBUG to false.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String VERSION_NAME = "0.1.3";

    private BuildConfig() {
    }
}
