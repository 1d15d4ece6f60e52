/*
 * Gives static access to the single ScreenshotPayload serializer instance.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.KSerializer;

public final class ScreenshotPayload$Companion {
    public final KSerializer<ScreenshotPayload> serializer() {
        return ScreenshotPayload$$serializer.INSTANCE;
    }
}
