/*
 * Converts a RewriteOptionPayload to and from a structure with two required strings, "styleId" at
 * index 0 and "text" at index 1. The reading loop sets one mask bit per element and passes the
 * values and mask to the RewriteOptionPayload constructor. That constructor demands both bits.
 * Writing emits both strings every time, since neither is optional.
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

public final class RewriteOptionPayload$$serializer implements GeneratedSerializer {
    public static final RewriteOptionPayload$$serializer INSTANCE = new RewriteOptionPayload$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                "app.quamemex.keyboard.ai.RewriteOptionPayload", INSTANCE, 2);
        // Both elements use false, so each must be present, and the constructor checks them
        // together against mask 3.
        generatedDescriptor.addElement("styleId", false);
        generatedDescriptor.addElement("text", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        KSerializer[] serializers = new KSerializer[2];
        // The chained assignment puts the same string serializer at both indices.
        serializers[1] = serializers[0] = StringSerializer.INSTANCE;
        return serializers;
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = RewriteOptionPayload$$serializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        String styleId = null;
        boolean reading = true;
        int seenMask = 0;
        String text = null;
        while (reading) {
            int index = composite.decodeElementIndex(descriptor);
            // Index 1 is tested before falling through to index 0. Any other non-negative index
            // throws UnknownFieldException.
            if (index != -1) {
                if (index != 0) {
                    if (index == 1) {
                        text = composite.decodeStringElement(descriptor, 1);
                        // Bits accumulate with OR, so elements may arrive in either order. For
                        // example, "text" then "styleId" gives 2 | 1 = 3.
                        seenMask |= 2;
                        continue;
                    }
                    // Unknown element index
                    throw new UnknownFieldException(index);
                }
                styleId = composite.decodeStringElement(descriptor, 0);
                // If only "styleId" arrives, seenMask is 1, and 1 & 3 is not 3, so the constructor
                // throws.
                seenMask |= 1;
                continue;
            }
            reading = false;
        }
        composite.endStructure(descriptor);
        return new RewriteOptionPayload(styleId, text, seenMask);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        RewriteOptionPayload payload = (RewriteOptionPayload) value;
        SerialDescriptor descriptor = RewriteOptionPayload$$serializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        // Both strings are written in index order with no default check.
        composite.encodeStringElement(descriptor, 0, payload.styleId);
        composite.encodeStringElement(descriptor, 1, payload.text);
        composite.endStructure(descriptor);
    }
}
