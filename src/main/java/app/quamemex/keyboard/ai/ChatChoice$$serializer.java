/*
 * Reads and writes ChatChoice values for kotlinx.serialization under the names index, delta and
 * finish_reason, all declared optional. Decoding walks the elements the format reports, stores
 * each value and sets a bit in a mask per element seen, then hands the mask to the ChatChoice
 * constructor, which fills absent ones with defaults. Encoding skips any element still at its
 * default unless the encoder asks for defaults.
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
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class ChatChoice$$serializer implements GeneratedSerializer<ChatChoice> {
    public static final ChatChoice$$serializer INSTANCE = new ChatChoice$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        // Element positions here must match the order in childSerializers and the indices used in
        // deserialize and serialize; the true flag marks each element optional.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.ChatChoice", INSTANCE, 3);
        generatedDescriptor.addElement("index", true);
        generatedDescriptor.addElement("delta", true);
        generatedDescriptor.addElement("finish_reason", true);
        descriptor = generatedDescriptor;
    }

    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    public KSerializer[] childSerializers() {
        KSerializer deltaSerializer = BuiltinSerializersKt.getNullable(ChatDelta.Companion.serializer());
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{IntSerializer.INSTANCE, deltaSerializer, BuiltinSerializersKt.getNullable(stringSerializer)};
    }

    public ChatChoice deserialize(Decoder decoder) {
        Object delta = null;
        int index = 0;
        String finishReason = null;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        boolean running = true;
        // Bit 1 marks index, bit 2 delta and bit 4 finish_reason; input {"index":2} ends with seen
        // equal to 1, giving index 2 with null delta and finishReason.
        int seen = 0;

        while (running) {
            int elementIndex = compositeDecoder.decodeElementIndex(serialDescriptor);
            // A result of -1 means the structure has no more elements, which ends the loop.
            if (elementIndex == -1) {
                running = false;
                continue;
            }

            switch (elementIndex) {
                case 0:
                    index = compositeDecoder.decodeIntElement(serialDescriptor, 0);
                    seen |= 1;
                    break;
                case 1:
                    delta = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, ChatDelta.Companion.serializer(), delta);
                    seen |= 2;
                    break;
                case 2:
                    finishReason = (String)compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, finishReason);
                    seen |= 4;
                    break;
                // An index outside 0 to 2 has no matching element and is rejected.
                default:
                    throw new UnknownFieldException(elementIndex);
            }
        }

        // Closing the structure after the loop lets the decoder finish the object before the
        // choice is built.
        compositeDecoder.endStructure(serialDescriptor);
        return new ChatChoice(seen, index, (ChatDelta)delta, finishReason);
    }

    public void serialize(Encoder encoder, ChatChoice o) {
        ChatChoice value = (ChatChoice) o;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        String finishReason = value.finishReason;
        ChatDelta delta = value.delta;
        int index = value.index;
        // Index 0, a null delta and a null finishReason are the defaults, so each is written only
        // when it differs or the encoder is set to encode defaults.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || index != 0) {
            compositeEncoder.encodeIntElement(serialDescriptor, 0, index);
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || delta != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, ChatDelta.Companion.serializer(), delta);
        }

        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || finishReason != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 2, StringSerializer.INSTANCE, finishReason);
        }

        compositeEncoder.endStructure(serialDescriptor);
    }
}
