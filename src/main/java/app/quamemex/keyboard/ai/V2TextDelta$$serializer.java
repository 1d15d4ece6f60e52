/*
 * Encodes and decodes V2TextDelta, a structure with one required string element, "text".
 * deserialize reads element indices until the end marker, keeps the last text read and passes a
 * presence flag to the V2TextDelta constructor. That constructor rejects input that never supplied
 * text. serialize writes text every time.
 */
package app.quamemex.keyboard.ai;

import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class V2TextDelta$$serializer implements GeneratedSerializer {
    public static final V2TextDelta$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        V2TextDelta$$serializer serializer = new V2TextDelta$$serializer();
        INSTANCE = serializer;
        // The element count 1 matches the single addElement call, and false marks text as
        // required.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.V2TextDelta", serializer, 1);
        pluginGeneratedSerialDescriptor.addElement("text", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    public final KSerializer[] childSerializers() {
        return new KSerializer[]{StringSerializer.INSTANCE};
    }

    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        String text = null;
        int reading = 1;
        int seen = 0;
        while (reading != 0) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            // -1 signals the end of the structure.
            if (decodeElementIndex == -1) {
                reading = 0;
            } else if (decodeElementIndex == 0) {
                text = beginStructure.decodeStringElement(serialDescriptor, 0);
                // Assigned rather than or-ed because there is only one element; a repeated key
                // overwrites text and leaves the flag at 1.
                seen = 1;
            } else {
                // No index other than 0 has a matching field.
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        beginStructure.endStructure(serialDescriptor);
        return new V2TextDelta(seen, text);
    }

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    public final void serialize(Encoder encoder, Object obj) {
        V2TextDelta v2TextDelta = (V2TextDelta) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // text is encoded without a default check because it is required.
        beginStructure.encodeStringElement(serialDescriptor, 0, v2TextDelta.text);
        beginStructure.endStructure(serialDescriptor);
    }
}
