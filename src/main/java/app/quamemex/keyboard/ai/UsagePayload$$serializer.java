/*
 * Writes and reads a UsagePayload as three integer elements whose wire keys are prompt_tokens,
 * completion_tokens and total_tokens, mapped to the camelCase fields. deserialize starts each
 * count at 0, fills them in as elements arrive in any order, and tracks which ones arrived in a
 * bit mask. The UsagePayload constructor then throws unless all three bits are set, so those 0
 * defaults never reach a built object.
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

public final class UsagePayload$$serializer implements GeneratedSerializer<UsagePayload> {
    public static final UsagePayload$$serializer INSTANCE = new UsagePayload$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor descriptor1 = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.UsagePayload", INSTANCE, 3);
        // These names are the keys as they appear in the input, so they must match the incoming
        // keys exactly.
        descriptor1.addElement("prompt_tokens", false);
        descriptor1.addElement("completion_tokens", false);
        descriptor1.addElement("total_tokens", false);
        descriptor = descriptor1;
    }

    @Override
    public KSerializer[] childSerializers() {
        return new KSerializer[]{IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, UsagePayload value) {
        UsagePayload obj = (UsagePayload) value;
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        output.encodeIntElement(desc, 0, obj.promptTokens);
        output.encodeIntElement(desc, 1, obj.completionTokens);
        output.encodeIntElement(desc, 2, obj.totalTokens);
        output.endStructure(desc);
    }

    @Override
    public UsagePayload deserialize(Decoder decoder) {
        int promptTokens = 0;
        int completionTokens = 0;
        int totalTokens = 0;
        int seen = 0;
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        boolean readAll = true;
        while (readAll) {
            int i = input.decodeElementIndex(desc);
            // -1 signals that the structure has no more elements.
            if (i == -1) {
                readAll = false;
            } else if (i == 0) {
                promptTokens = input.decodeIntElement(desc, 0);
                seen |= 1;
            } else if (i == 1) {
                completionTokens = input.decodeIntElement(desc, 1);
                seen |= 2;
            } else if (i == 2) {
                totalTokens = input.decodeIntElement(desc, 2);
                // Reading all three sets seen to 1|2|4 = 7; a body with only prompt_tokens leaves
                // 1, and construction fails.
                seen |= 4;
            } else {
                // An unknown index stops decoding instead of being skipped.
                throw new UnknownFieldException(i);
            }
        }
        input.endStructure(desc);
        return new UsagePayload(seen, promptTokens, completionTokens, totalTokens);
    }
}
