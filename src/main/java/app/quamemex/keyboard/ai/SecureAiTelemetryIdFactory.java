/*
 * Exposes one shared instance and one shared SecureRandom as public static fields.
 */
package app.quamemex.keyboard.ai;

import java.security.SecureRandom;

public final class SecureAiTelemetryIdFactory {

    public static final SecureAiTelemetryIdFactory INSTANCE = new SecureAiTelemetryIdFactory();
    public static final SecureRandom random = new SecureRandom();

}
