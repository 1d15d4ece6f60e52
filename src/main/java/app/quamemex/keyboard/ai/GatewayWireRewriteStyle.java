package app.quamemex.keyboard.ai;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

/**
 * A rewrite style sent to the gateway: the stable [id], the human-readable [instruction] it maps
 * to, and the [traits] that describe the style.
 */
@Serializable
public final class GatewayWireRewriteStyle {
    public static final GatewayWireRewriteStyle$Companion Companion = new GatewayWireRewriteStyle$Companion();
    /**
     * The index matches the descriptor's element order. Slots 0 and 2 stay null because id and
     * instruction use StringSerializer directly, and slot 1 holds the traits serializer. With
     * PUBLICATION, several threads may run the initializer at once, and the first result is kept.
     */
    public static final Lazy[] $childSerializers = {null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, (Function0<KSerializer<?>>) () -> BuiltinSerializersKt.ListSerializer(StringSerializer.INSTANCE)), null};

    public final String id;

    /** Descriptors of the style; a required field of the payload. */
    public final List<String> traits;

    public final String instruction;

    /** Used by the generated serializer; [seenFields] has one bit per field that was read. */
    public GatewayWireRewriteStyle(final int seenFields, final String id, final String instruction,
                                   final List<String> traits) {
        // The bits are id=1, traits=2 and instruction=4, so all three must have been read (mask
        // 7). The parameter order here differs from the wire order.
        if (7 != (seenFields & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 7, GatewayWireRewriteStyle$$serializer.INSTANCE.getDescriptor());
            // Not reached, because throwMissingFieldException always throws.
            throw null;
        }
        this.id = id;
        this.traits = traits;
        this.instruction = instruction;
    }

    public GatewayWireRewriteStyle(final String id,
                                   final String instruction,
                                   final List<String> traits) {
        this.id = id;
        this.traits = traits;
        this.instruction = instruction;
    }
}
