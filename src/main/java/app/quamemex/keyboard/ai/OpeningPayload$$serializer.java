/*
 * Serializes OpeningPayload as a structure with one required element, openings, at index 0, which
 * holds a list of OpeningOptionPayload. The list serializer is not built here. It is read from the
 * lazy OpeningPayload.$childSerializers array, so childSerializers, deserialize and serialize all
 * use the same instance. deserialize loops over the elements the decoder reports and sets bit 1
 * when openings is read. It then passes the mask to the OpeningPayload constructor, which does the
 * required-field check.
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

public final class OpeningPayload$$serializer implements GeneratedSerializer {
    public static final OpeningPayload$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        OpeningPayload$$serializer openingPayload$$serializer = new OpeningPayload$$serializer();
        INSTANCE = openingPayload$$serializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.OpeningPayload", openingPayload$$serializer, 1);
        pluginGeneratedSerialDescriptor.addElement("openings", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    public final KSerializer[] childSerializers() {
        // Reading the lazy slot builds the list serializer on first use; later calls get the
        // stored value.
        return new KSerializer[]{(KSerializer) OpeningPayload.$childSerializers[0].getValue()};
    }

    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        Lazy[] lazyArr = OpeningPayload.$childSerializers;
        List openings = null;
        boolean decoding = true;
        // One bit per field that was read.
        int seenFields = 0;
        while (decoding) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            if (decodeElementIndex == -1) {
                decoding = false;
            } else if (decodeElementIndex != 0) {
                // Index 0 is the only element, so any other index throws.
                throw new UnknownFieldException(decodeElementIndex);
            } else {
                // The list from an earlier openings key, if any, goes to the decoder as the
                // previous value. Each item is read by the OpeningOptionPayload serializer inside
                // the list serializer.
                openings = (List) beginStructure.decodeSerializableElement(serialDescriptor, 0, (KSerializer) lazyArr[0].getValue(), openings);
                seenFields |= 1;
            }
        }
        beginStructure.endStructure(serialDescriptor);
        // Example: input without openings leaves seenFields at 0, and 0 & 1 = 0, so the
        // constructor throws a missing-field exception.
        return new OpeningPayload(seenFields, openings);
    }

    public final void serialize(Encoder encoder, Object obj) {
        OpeningPayload openingPayload = (OpeningPayload) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        beginStructure.encodeSerializableElement(serialDescriptor, 0, (KSerializer) OpeningPayload.$childSerializers[0].getValue(), openingPayload.openings);
        beginStructure.endStructure(serialDescriptor);
    }
}
