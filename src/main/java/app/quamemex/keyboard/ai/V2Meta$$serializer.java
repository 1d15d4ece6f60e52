/*
 * Converts V2Meta to and from kotlinx.serialization formats as a six-element structure: an int
 * version, four strings (requestId, useCase, schema, contentType) and an int heartbeatSeconds, all
 * required. deserialize switches on each element index the decoder reports, stores the value and
 * sets that element's bit (1, 2, 4, 8, 16 or 32). It then passes the mask to the V2Meta
 * constructor, which throws unless all six bits are set. serialize writes all six elements
 * unconditionally in index order, so encoding involves no defaults handling.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class V2Meta$$serializer implements GeneratedSerializer {
    public static final V2Meta$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        V2Meta$$serializer obj = new V2Meta$$serializer();
        INSTANCE = obj;
        // The 6 must match the number of addElement calls below; element indices 0 to 5 follow
        // this order in every decode and encode call.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.V2Meta", obj, 6);
        pluginGeneratedSerialDescriptor.addElement("version", false);
        pluginGeneratedSerialDescriptor.addElement("requestId", false);
        pluginGeneratedSerialDescriptor.addElement("useCase", false);
        pluginGeneratedSerialDescriptor.addElement("schema", false);
        pluginGeneratedSerialDescriptor.addElement("contentType", false);
        pluginGeneratedSerialDescriptor.addElement("heartbeatSeconds", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        // The order must line up with the descriptor: indices 0 and 5 are ints, and 1 to 4 are
        // strings.
        return new KSerializer[]{intSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, intSerializer};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        String requestId = null;
        String useCase = null;
        String schema = null;
        String contentType = null;
        boolean decoding = true;
        int seenFields = 0;
        // version and heartbeatSeconds start at 0 only as placeholders; the constructor's
        // full-mask check rejects any object where one was left unset.
        int version = 0;
        int heartbeatSeconds = 0;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            // Example: input with version, requestId, useCase, schema and contentType but no
            // heartbeatSeconds leaves seenFields at 1+2+4+8+16 = 31, which the constructor
            // rejects.
            switch (decodeElementIndex) {
                case -1:
                    // -1 marks the end of the structure; an element decoded twice just overwrites
                    // its value and sets the same bit again.
                    decoding = false;
                    break;
                case 0:
                    version = beginStructure.decodeIntElement(serialDescriptor, 0);
                    seenFields |= 1;
                    break;
                case 1:
                    requestId = beginStructure.decodeStringElement(serialDescriptor, 1);
                    seenFields |= 2;
                    break;
                case 2:
                    useCase = beginStructure.decodeStringElement(serialDescriptor, 2);
                    seenFields |= 4;
                    break;
                case 3:
                    schema = beginStructure.decodeStringElement(serialDescriptor, 3);
                    seenFields |= 8;
                    break;
                case 4:
                    contentType = beginStructure.decodeStringElement(serialDescriptor, 4);
                    seenFields |= 16;
                    break;
                case 5:
                    heartbeatSeconds = beginStructure.decodeIntElement(serialDescriptor, 5);
                    seenFields |= 32;
                    break;
                // Any index outside -1 to 5 throws
                // UnknownFieldException.
                default:
                    // unknown element index
                    throw new UnknownFieldException(decodeElementIndex);
            }
        }
        // Must run after the loop, so the decoder can finish the structure before the object is
        // built.
        beginStructure.endStructure(serialDescriptor);
        return new V2Meta(seenFields, version, requestId, useCase, schema, contentType, heartbeatSeconds);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object obj) {
        V2Meta value = (V2Meta) obj;
        // Null check via getClass(): a null V2Meta throws before any element is written.
        value.getClass();
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        beginStructure.encodeIntElement(serialDescriptor, 0, value.version);
        beginStructure.encodeStringElement(serialDescriptor, 1, value.requestId);
        beginStructure.encodeStringElement(serialDescriptor, 2, value.useCase);
        beginStructure.encodeStringElement(serialDescriptor, 3, value.schema);
        beginStructure.encodeStringElement(serialDescriptor, 4, value.contentType);
        beginStructure.encodeIntElement(serialDescriptor, 5, value.heartbeatSeconds);
        beginStructure.endStructure(serialDescriptor);
    }
}
