/*
 * Converts a ProviderErrorEnvelope to and from a structure with one optional element, "error",
 * whose value is a nullable ProviderErrorPayload handled by that class's own serializer. A single
 * static descriptor is shared by both directions. On reading, the code records in a bit mask
 * whether "error" appeared and passes that mask to the envelope constructor. On writing, "error"
 * is emitted only when it is non-null or the format asks for default values.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class ProviderErrorEnvelope$$serializer implements GeneratedSerializer {
    /**
     * INSTANCE is declared above the static block, so it already exists when the descriptor is
     * built with it as its owning serializer.
     */
    public static final ProviderErrorEnvelope$$serializer INSTANCE = new ProviderErrorEnvelope$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                "app.quamemex.keyboard.ai.ProviderErrorEnvelope", INSTANCE, 1);
        // The true flag marks "error" as optional, so input that lacks it still decodes, giving an
        // envelope whose error is null.
        generatedDescriptor.addElement("error", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{BuiltinSerializersKt.getNullable(ProviderErrorPayload$$serializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = ProviderErrorEnvelope$$serializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        ProviderErrorPayload payload = null;
        boolean reading = true;
        int seenMask = 0;
        while (reading) {
            // Elements are handled by index in whatever order they arrive, and -1 means none are
            // left. For example, empty input ends the loop at once with seenMask 0.
            int index = composite.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index == 0) {
                    payload = (ProviderErrorPayload) composite.decodeNullableSerializableElement(descriptor, 0,
                            ProviderErrorPayload$$serializer.INSTANCE, payload);
                    // Bit 0 is set even when the decoded payload is null, so the constructor can
                    // tell an explicit null from an absent element.
                    seenMask = 1;
                    continue;
                }
                // Unknown element index
                throw new UnknownFieldException(index);
            }
            reading = false;
        }
        composite.endStructure(descriptor);
        return new ProviderErrorEnvelope(seenMask, payload);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        ProviderErrorEnvelope envelope = (ProviderErrorEnvelope) value;
        ProviderErrorPayload error = envelope.error;
        SerialDescriptor descriptor = ProviderErrorEnvelope$$serializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        // A null error is left out unless the format requests defaults, which matches its optional
        // status when decoding.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || error != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, ProviderErrorPayload$$serializer.INSTANCE, error);
        }
        composite.endStructure(descriptor);
    }
}
