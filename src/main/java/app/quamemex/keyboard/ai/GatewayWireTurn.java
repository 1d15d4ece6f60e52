package app.quamemex.keyboard.ai;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

/**
 * A single turn of conversation context, as sent to and received from the gateway.
 *
 * [role] is the speaker; [text] is that turn.
 */
@Serializable
public final class GatewayWireTurn {
    public static final GatewayWireTurn$Companion Companion = new GatewayWireTurn$Companion();
    public final String role;
    public final String text;

    /** Used by the generated serializer; [seenFields] has one bit per field that was read. */
    public GatewayWireTurn(final String role, final String text, final int seenFields) {
        // role is bit 1 and text is bit 2. Both are required, so the mask is 3.
        if (3 != (seenFields & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 3, GatewayWireTurn$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.role = role;
        this.text = text;
    }

    public GatewayWireTurn(final String role, final String text) {
        // Throws NullPointerException when role is null.
        role.getClass();
        this.role = role;
        this.text = text;
    }
}
