/*
 * Holds the list of opening options that is read from or written to a payload, and its constructor
 * refuses data that lacks openings.
 */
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

@Serializable
public final class OpeningPayload {
    public static final OpeningPayload$Companion Companion = new OpeningPayload$Companion();
    public final List<OpeningOptionPayload> openings;
    /**
     * In PUBLICATION mode, concurrent first reads may each build the list serializer, but only one
     * result is kept. Index 0 lines up with the openings element.
     */
    public static final Lazy[] $childSerializers = {LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, (Function0<KSerializer<?>>) () -> BuiltinSerializersKt.ListSerializer(OpeningOptionPayload.Companion.serializer()))};

    /** Used by the generated serializer; [seenFields] has one bit per field that was read. */
    public OpeningPayload(final int seenFields, final List<OpeningOptionPayload> openings) {
        if (1 != (seenFields & 1)) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 1, OpeningPayload$$serializer.INSTANCE.getDescriptor());
            // Never reached, because throwMissingFieldException always throws; it ends the branch
            // so openings is never assigned.
            throw null;
        }
        this.openings = openings;
    }
}
