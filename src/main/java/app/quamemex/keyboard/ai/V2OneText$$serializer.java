/*
 * Converts V2OneText to and from kotlinx.serialization formats as one required string element,
 * "text". The shared INSTANCE owns a descriptor built once. deserialize reads elements until the
 * decoder reports the end and marks "text" as seen in a one-bit mask. It passes mask and value to
 * the V2OneText mask constructor, which throws if "text" never arrived. serialize writes the text
 * back as element 0.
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

public final class V2OneText$$serializer implements GeneratedSerializer {
    public static final V2OneText$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        V2OneText$$serializer obj = new V2OneText$$serializer();
        INSTANCE = obj;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.V2OneText", obj, 1);
        // false marks "text" as required, so the mask check in V2OneText applies to it.
        pluginGeneratedSerialDescriptor.addElement("text", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{StringSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        boolean decoding = true;
        // Left null when "text" is absent; the constructor's mask check rejects that case before
        // the null is stored.
        String text = null;
        int seenFields = 0;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            if (decodeElementIndex == -1) {
                decoding = false;
            } else {
                // Any index other than 0 or -1 throws
                // UnknownFieldException.
                if (decodeElementIndex != 0) {
                    // unknown element index
                    throw new UnknownFieldException(decodeElementIndex);
                }
                text = beginStructure.decodeStringElement(serialDescriptor, 0);
                // A repeated "text" replaces the earlier one, so only the last value survives.
                seenFields = 1;
            }
        }
        // Closes the structure before building the object, so the decoder can finish reading it.
        beginStructure.endStructure(serialDescriptor);
        return new V2OneText(seenFields, text);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object obj) {
        V2OneText value = (V2OneText) obj;
        // getClass() works as a null check, failing a null value before encoding begins.
        value.getClass();
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        beginStructure.encodeStringElement(serialDescriptor, 0, value.text);
        beginStructure.endStructure(serialDescriptor);
    }
}
