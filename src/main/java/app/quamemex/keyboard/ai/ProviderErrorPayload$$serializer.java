/*
 * Converts a ProviderErrorPayload to and from a structure with one optional element, "code", a
 * nullable string. The reading loop collects "code" and a presence bit and hands both to the
 * ProviderErrorPayload constructor, which stores null when the bit is clear. Writing omits a null
 * code unless the format wants defaults encoded. ProviderErrorEnvelope$$serializer delegates its
 * "error" element to this INSTANCE.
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
import kotlinx.serialization.internal.StringSerializer;

public final class ProviderErrorPayload$$serializer implements GeneratedSerializer<ProviderErrorPayload> {
    public static final ProviderErrorPayload$$serializer INSTANCE = new ProviderErrorPayload$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                "app.quamemex.keyboard.ai.ProviderErrorPayload", INSTANCE, 1);
        // Marking "code" optional means a payload with no elements decodes without error instead
        // of raising a missing-field failure.
        generatedDescriptor.addElement("code", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // The single entry lines up with element index 0 and lets a null string pass through.
        return new KSerializer[]{BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
    }

    @Override
    public final ProviderErrorPayload deserialize(Decoder decoder) {
        SerialDescriptor descriptor = ProviderErrorPayload$$serializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        String code = null;
        boolean reading = true;
        int seenMask = 0;
        while (reading) {
            // Any index other than 0 or -1 aborts decoding with UnknownFieldException before
            // endStructure is reached.
            int index = composite.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index == 0) {
                    code = (String) composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, code);
                    // If "code" appears twice, the value read earlier is passed as the previous
                    // value and the later one is kept, with the bit staying at 1.
                    seenMask = 1;
                    continue;
                }
                // Unknown element index
                throw new UnknownFieldException(index);
            }
            reading = false;
        }
        composite.endStructure(descriptor);
        return new ProviderErrorPayload(seenMask, code);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, ProviderErrorPayload value) {
        ProviderErrorPayload payload = (ProviderErrorPayload) value;
        String code = payload.code;
        SerialDescriptor descriptor = ProviderErrorPayload$$serializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        // For example, a null code with defaults not requested writes an empty structure.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || code != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer.INSTANCE, code);
        }
        composite.endStructure(descriptor);
    }
}
