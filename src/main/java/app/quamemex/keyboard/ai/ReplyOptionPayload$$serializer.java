/*
 * Converts a ReplyOptionPayload to and from a two-element structure: a required string "text" at
 * index 0 and an optional nullable string "rationale" at index 1. The reading loop sets bit 0 or
 * bit 1 of a mask as each element arrives. It passes both values and the mask to the
 * ReplyOptionPayload constructor, which rejects input without "text". Writing always emits "text"
 * and emits "rationale" only when it is non-null or defaults are requested.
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

public final class ReplyOptionPayload$$serializer implements GeneratedSerializer<ReplyOptionPayload> {
    public static final ReplyOptionPayload$$serializer INSTANCE = new ReplyOptionPayload$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                "app.quamemex.keyboard.ai.ReplyOptionPayload", INSTANCE, 2);
        // False makes "text" required, which the constructor enforces through bit 0 of the mask.
        generatedDescriptor.addElement("text", false);
        generatedDescriptor.addElement("rationale", true);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // Index 0 gets the plain string serializer and index 1 a nullable wrapper of the same one,
        // matching the required and optional elements.
        return new KSerializer[]{stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer)};
    }

    @Override
    public final ReplyOptionPayload deserialize(Decoder decoder) {
        SerialDescriptor descriptor = ReplyOptionPayload$$serializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        String text = null;
        boolean reading = true;
        int seenMask = 0;
        String rationale = null;
        while (reading) {
            int index = composite.decodeElementIndex(descriptor);
            // The branches cover index 1 first, then fall through to index 0. Any other index
            // throws, and -1 ends the loop.
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        rationale = (String) composite.decodeNullableSerializableElement(descriptor, 1,
                                StringSerializer.INSTANCE, rationale);
                        // OR-ing keeps the other element's bit. For example, reading "rationale"
                        // then "text" gives 2 | 1 = 3.
                        seenMask |= 2;
                        continue;
                    }
                    // Unknown element index
                    throw new UnknownFieldException(index);
                }
                text = composite.decodeStringElement(descriptor, 0);
                // Reading "text" alone gives seenMask 1, so rationale becomes null. Reading
                // "rationale" alone gives 2, and the constructor then throws because bit 0 is
                // clear.
                seenMask |= 1;
                continue;
            }
            reading = false;
        }
        composite.endStructure(descriptor);
        return new ReplyOptionPayload(text, rationale, seenMask);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, ReplyOptionPayload value) {
        ReplyOptionPayload payload = (ReplyOptionPayload) value;
        SerialDescriptor descriptor = ReplyOptionPayload$$serializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        String text = payload.text;
        String rationale = payload.rationale;
        composite.encodeStringElement(descriptor, 0, text);
        // Text is written first without any check. A null rationale is dropped unless the format
        // asks for defaults.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || rationale != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, rationale);
        }
        composite.endStructure(descriptor);
    }
}
