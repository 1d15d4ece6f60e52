/*
 * Converts a RewriteBatchPayload to and from a structure with one required element, "rewrites", a
 * list whose items are RewriteOptionPayload values. The list serializer is not built here; both
 * directions take it from the lazily created entry in RewriteBatchPayload.$childSerializers, so
 * every path uses the same instance. Decoding marks presence in bit 0, and the constructor rejects
 * input without "rewrites".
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

public final class RewriteBatchPayload$$serializer implements GeneratedSerializer {
    public static final RewriteBatchPayload$$serializer INSTANCE = new RewriteBatchPayload$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor(
                "app.quamemex.keyboard.ai.RewriteBatchPayload", INSTANCE, 1);
        // False makes "rewrites" required, so a batch without it fails in the constructor rather
        // than yielding a null list.
        generatedDescriptor.addElement("rewrites", false);
        descriptor = generatedDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Getting the value here may trigger creation of the list serializer on first use.
        return new KSerializer[]{(KSerializer) RewriteBatchPayload.$childSerializers[0].getValue()};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor = RewriteBatchPayload$$serializer.descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor);
        // The array is read once before the loop, and entry 0 serves index 0.
        Lazy[] childSerializers = RewriteBatchPayload.$childSerializers;
        List rewrites = null;
        boolean reading = true;
        int seenMask = 0;
        while (reading) {
            int index = composite.decodeElementIndex(descriptor);
            if (index != -1) {
                if (index == 0) {
                    // The list decoded so far is passed as the previous value. Absence is caught
                    // only through seenMask, so with no "rewrites" element the constructor throws.
                    rewrites = (List) composite.decodeSerializableElement(descriptor, 0,
                            (KSerializer) childSerializers[0].getValue(), rewrites);
                    seenMask = 1;
                    continue;
                }
                // Unknown element index
                throw new UnknownFieldException(index);
            }
            reading = false;
        }
        composite.endStructure(descriptor);
        return new RewriteBatchPayload(seenMask, rewrites);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        RewriteBatchPayload payload = (RewriteBatchPayload) value;
        SerialDescriptor descriptor = RewriteBatchPayload$$serializer.descriptor;
        CompositeEncoder composite = encoder.beginStructure(descriptor);
        // The list is always written, since the element is required and no default check applies.
        composite.encodeSerializableElement(descriptor, 0,
                (KSerializer) RewriteBatchPayload.$childSerializers[0].getValue(), payload.rewrites);
        composite.endStructure(descriptor);
    }
}
