/*
 * Writes and reads a RewritePayload as a structure with one string element, text, through the
 * kotlinx.serialization encoder and decoder APIs. The static descriptor is shared by serialize,
 * deserialize and the RewritePayload constructor, which uses it to report a missing element.
 * deserialize records each element it reads in a bit mask and hands that mask to the constructor,
 * which checks that the required field arrived.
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

public final class RewritePayload$$serializer implements GeneratedSerializer {
    public static final RewritePayload$$serializer INSTANCE = new RewritePayload$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        // The descriptor lists one element, and its position 0 is the index that
        // encodeStringElement and decodeStringElement use below; false marks it as not optional.
        PluginGeneratedSerialDescriptor descriptor1 = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.RewritePayload", INSTANCE, 1);
        descriptor1.addElement("text", false);
        descriptor = descriptor1;
    }

    @Override
    public KSerializer[] childSerializers() {
        return new KSerializer[]{StringSerializer.INSTANCE};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        RewritePayload obj = (RewritePayload) value;
        SerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        output.encodeStringElement(desc, 0, obj.text);
        output.endStructure(desc);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        String text = null;
        int seen = 0;
        SerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        boolean readAll = true;
        while (readAll) {
            int i = input.decodeElementIndex(desc);
            // -1 is the decoder's signal that no elements remain, and it ends the loop.
            if (i == -1) {
                readAll = false;
            } else if (i == 0) {
                text = input.decodeStringElement(desc, 0);
                // Bit 0 marks text as read; if the input lacks it, seen stays 0 and the
                // constructor throws.
                seen |= 1;
            } else {
                throw new UnknownFieldException(i);
            }
        }
        input.endStructure(desc);
        return new RewritePayload(seen, text);
    }
}
