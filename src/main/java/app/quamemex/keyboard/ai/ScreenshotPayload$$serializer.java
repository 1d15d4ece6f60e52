/*
 * Writes and reads a ScreenshotPayload as a structure of three elements: the insight string and
 * the strategies and replies lists. The list serializers come from the lazily built array on
 * ScreenshotPayload and are looked up by element index, so indices 1 and 2 here must match that
 * array's slots. deserialize loops over whatever elements the decoder reports and sets one bit per
 * element in a mask. It then passes the mask to the ScreenshotPayload constructor, which rejects
 * input missing any of the three.
 */
package app.quamemex.keyboard.ai;

import java.util.List;

import kotlin.Lazy;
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

public final class ScreenshotPayload$$serializer implements GeneratedSerializer {
    public static final ScreenshotPayload$$serializer INSTANCE = new ScreenshotPayload$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor descriptor1 = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.ScreenshotPayload", INSTANCE, 3);
        descriptor1.addElement("insight", false);
        descriptor1.addElement("strategies", false);
        descriptor1.addElement("replies", false);
        descriptor = descriptor1;
    }

    @Override
    public KSerializer[] childSerializers() {
        // Slot 0 of the array is null, so the string element uses StringSerializer directly and
        // only slots 1 and 2 are read.
        Lazy[] lazys = ScreenshotPayload.$childSerializers;
        return new KSerializer[]{StringSerializer.INSTANCE, (KSerializer) lazys[1].getValue(), (KSerializer) lazys[2].getValue()};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        ScreenshotPayload obj = (ScreenshotPayload) value;
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        Lazy[] lazys = ScreenshotPayload.$childSerializers;
        output.encodeStringElement(desc, 0, obj.insight);
        output.encodeSerializableElement(desc, 1, (KSerializer) lazys[1].getValue(), obj.strategies);
        output.encodeSerializableElement(desc, 2, (KSerializer) lazys[2].getValue(), obj.replies);
        output.endStructure(desc);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        int seen = 0;
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        Lazy[] lazys = ScreenshotPayload.$childSerializers;
        boolean readAll = true;
        String insight = null;
        List strategies = null;
        List replies = null;
        while (readAll) {
            // Elements may arrive in any order, and the loop ends when the decoder returns -1.
            int i = input.decodeElementIndex(desc);
            if (i == -1) {
                readAll = false;
            } else if (i == 0) {
                insight = input.decodeStringElement(desc, 0);
                seen |= 1;
            } else if (i == 1) {
                // Passes any list already read for this element as the previous value.
                strategies = (List) input.decodeSerializableElement(desc, 1, (KSerializer) lazys[1].getValue(), strategies);
                seen |= 2;
            } else if (i == 2) {
                replies = (List) input.decodeSerializableElement(desc, 2, (KSerializer) lazys[2].getValue(), replies);
                // The bits 1, 2 and 4 for the three elements sum to 7. For example, input with
                // only insight and replies leaves seen at 5, so the constructor throws.
                seen |= 4;
            } else {
                throw new UnknownFieldException(i);
            }
        }
        input.endStructure(desc);
        return new ScreenshotPayload(seen, insight, strategies, replies);
    }
}
