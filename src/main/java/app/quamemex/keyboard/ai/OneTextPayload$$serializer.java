/*
 * Encodes and decodes OneTextPayload as a structure with one required string element, text, at
 * index 0. The static block builds the single INSTANCE and a one-element descriptor, and both
 * directions use them. The class implements the raw GeneratedSerializer type, so deserialize
 * returns Object. serialize takes Object and casts it to OneTextPayload, which fails with
 * ClassCastException for any other type.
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

public final class OneTextPayload$$serializer implements GeneratedSerializer {
    public static final OneTextPayload$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        OneTextPayload$$serializer oneTextPayload$$serializer = new OneTextPayload$$serializer();
        INSTANCE = oneTextPayload$$serializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.OneTextPayload", oneTextPayload$$serializer, 1);
        pluginGeneratedSerialDescriptor.addElement("text", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    public final KSerializer[] childSerializers() {
        return new KSerializer[]{StringSerializer.INSTANCE};
    }

    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        // One bit per field that was read.
        int seenFields = 0;
        String text = null;
        boolean decoding = true;
        while (decoding) {
            // -1 means the structure is finished; a repeated text key overwrites the earlier
            // value.
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex != 0) {
                // Only index 0 is defined, so any other index ends decoding with an exception.
                throw new UnknownFieldException(decodeElementIndex);
            } else {
                text = beginStructure.decodeStringElement(serialDescriptor, 0);
                seenFields |= 1;
            }
        }
        beginStructure.endStructure(serialDescriptor);
        // Example: an empty structure leaves seenFields at 0, and 0 & 1 = 0, so the OneTextPayload
        // constructor throws a missing-field exception rather than building an object with null
        // text.
        return new OneTextPayload(seenFields, text);
    }

    public final void serialize(Encoder encoder, Object obj) {
        OneTextPayload oneTextPayload = (OneTextPayload) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        beginStructure.encodeStringElement(serialDescriptor, 0, oneTextPayload.text);
        beginStructure.endStructure(serialDescriptor);
    }
}
