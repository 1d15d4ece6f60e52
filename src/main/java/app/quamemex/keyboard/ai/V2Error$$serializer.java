/*
 * Converts V2Error to and from kotlinx.serialization formats as a three-element structure: a
 * required "code" string, an optional "retryAllowed" boolean and an optional nullable
 * "retryAfterMs" long. deserialize sets one bit per element it meets (1, 2 and 4) and passes the
 * mask to the V2Error constructor. That constructor demands the code bit and fills in defaults for
 * the other two. serialize always writes the code but writes an optional element only when it
 * differs from its default or the format asks for defaults, so a default error is written with
 * just its code.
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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class V2Error$$serializer implements GeneratedSerializer {
    public static final V2Error$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        V2Error$$serializer obj = new V2Error$$serializer();
        INSTANCE = obj;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.V2Error", obj, 3);
        pluginGeneratedSerialDescriptor.addElement("code", false);
        // true marks both retry elements as optional; their defaults are applied in the V2Error
        // constructor.
        pluginGeneratedSerialDescriptor.addElement("retryAllowed", true);
        pluginGeneratedSerialDescriptor.addElement("retryAfterMs", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlinx.serialization.internal.GeneratedSerializer
    public final KSerializer[] childSerializers() {
        // One serializer per element, in index order; the third is wrapped as nullable so an
        // explicit null retryAfterMs is accepted.
        return new KSerializer[]{StringSerializer.INSTANCE, BooleanSerializer.INSTANCE, BuiltinSerializersKt.getNullable(LongSerializer.INSTANCE)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        boolean decoding = true;
        int seenFields = 0;
        String code = null;
        // Starts null so an absent retryAfterMs stays null; it is also passed as the previous
        // value when element 2 is decoded.
        Long retryAfterMs = null;
        // Placeholder only; the constructor ignores it unless bit 2 is set.
        boolean retryAllowed = false;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex == 0) {
                code = beginStructure.decodeStringElement(serialDescriptor, 0);
                seenFields |= 1;
            } else if (decodeElementIndex == 1) {
                retryAllowed = beginStructure.decodeBooleanElement(serialDescriptor, 1);
                seenFields |= 2;
            } else {
                // An index outside 0 to 2 throws
                // UnknownFieldException.
                if (decodeElementIndex != 2) {
                    // unknown element index
                    throw new UnknownFieldException(decodeElementIndex);
                }
                // The nullable decode can yield null; bit 4 is still set, and the constructor then
                // keeps that null.
                retryAfterMs = (Long) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, LongSerializer.INSTANCE, retryAfterMs);
                seenFields |= 4;
            }
        }
        beginStructure.endStructure(serialDescriptor);
        return new V2Error(seenFields, code, retryAllowed, retryAfterMs);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object obj) {
        V2Error value = (V2Error) obj;
        value.getClass();
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        String code = value.code;
        Long retryAfterMs = value.retryAfterMs;
        boolean retryAllowed = value.retryAllowed;
        beginStructure.encodeStringElement(serialDescriptor, 0, code);
        // Skips writing false unless the format is set to encode defaults, while true is always
        // written. Example: retryAllowed false with default encoding off emits no "retryAllowed"
        // element.
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 1) || retryAllowed) {
            beginStructure.encodeBooleanElement(serialDescriptor, 1, retryAllowed);
        }
        // Same rule for the nullable long: null is its default, so a null retryAfterMs is dropped
        // unless defaults are encoded.
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 2) || retryAfterMs != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, LongSerializer.INSTANCE, retryAfterMs);
        }
        beginStructure.endStructure(serialDescriptor);
    }
}
