/*
 * Writes and reads a TranslationPayload as a structure of three string elements, text,
 * sourceLocale and targetLocale, at indices 0 to 2. serialize always writes all three in index
 * order. deserialize accepts them in any order and records each in a bit mask. It then hands the
 * mask to the TranslationPayload constructor, which throws unless all three were read, so a partly
 * filled object is never returned.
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

public final class TranslationPayload$$serializer implements GeneratedSerializer {
    public static final TranslationPayload$$serializer INSTANCE = new TranslationPayload$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        // The element names here are the wire keys, and their order fixes the indices that both
        // methods use.
        PluginGeneratedSerialDescriptor descriptor1 = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.TranslationPayload", INSTANCE, 3);
        descriptor1.addElement("text", false);
        descriptor1.addElement("sourceLocale", false);
        descriptor1.addElement("targetLocale", false);
        descriptor = descriptor1;
    }

    @Override
    public KSerializer[] childSerializers() {
        return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        TranslationPayload obj = (TranslationPayload) value;
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        output.encodeStringElement(desc, 0, obj.text);
        output.encodeStringElement(desc, 1, obj.sourceLocale);
        output.encodeStringElement(desc, 2, obj.targetLocale);
        output.endStructure(desc);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        String text = null;
        String sourceLocale = null;
        String targetLocale = null;
        int seen = 0;
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        boolean readAll = true;
        while (readAll) {
            int i = input.decodeElementIndex(desc);
            // -1 means the decoder has no more elements to report.
            if (i == -1) {
                readAll = false;
            } else if (i == 0) {
                text = input.decodeStringElement(desc, 0);
                seen |= 1;
            } else if (i == 1) {
                sourceLocale = input.decodeStringElement(desc, 1);
                seen |= 2;
            } else if (i == 2) {
                targetLocale = input.decodeStringElement(desc, 2);
                // Bits 1, 2 and 4 give 7 when all three are present; input without sourceLocale
                // leaves 5, so construction fails.
                seen |= 4;
            } else {
                // Any index past 2 cannot be mapped to a field, so decoding stops here.
                throw new UnknownFieldException(i);
            }
        }
        input.endStructure(desc);
        return new TranslationPayload(seen, text, sourceLocale, targetLocale);
    }
}
