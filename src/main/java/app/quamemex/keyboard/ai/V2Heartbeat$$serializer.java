/*
 * Converts V2Heartbeat to and from kotlinx.serialization formats as a one-element structure
 * holding the required long "at". The shared INSTANCE builds its descriptor once. deserialize
 * loops over element indices until the decoder reports the end, keeping the last value read and a
 * one-bit mask. It passes both to the V2Heartbeat constructor, which throws if "at" was absent.
 * serialize writes "at" as element 0.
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
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class V2Heartbeat$$serializer implements GeneratedSerializer {
    public static final V2Heartbeat$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        V2Heartbeat$$serializer obj = new V2Heartbeat$$serializer();
        INSTANCE = obj;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.V2Heartbeat", obj, 1);
        // false makes "at" required; its absence is reported by the constructor, not here.
        pluginGeneratedSerialDescriptor.addElement("at", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{LongSerializer.INSTANCE};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        boolean decoding = true;
        int seenFields = 0;
        // Zero is only a placeholder; without bit 1 the constructor rejects the object, so a
        // missing "at" never comes back as 0.
        long at = 0;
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
                at = beginStructure.decodeLongElement(serialDescriptor, 0);
                // A repeated "at" overwrites the earlier value, and the mask stays 1.
                seenFields = 1;
            }
        }
        beginStructure.endStructure(serialDescriptor);
        // Here the value comes first and the mask second, unlike the other message constructors in
        // this package.
        return new V2Heartbeat(at, seenFields);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object obj) {
        V2Heartbeat value = (V2Heartbeat) obj;
        // getClass() acts as a null check, so a null heartbeat fails before encoding starts.
        value.getClass();
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        beginStructure.encodeLongElement(serialDescriptor, 0, value.at);
        beginStructure.endStructure(serialDescriptor);
    }
}
