/*
 * Reads and writes GatewayWireTurn as a structure of two required string elements: role at index 0
 * and text at index 1. The static block creates the single INSTANCE and the descriptor that both
 * directions rely on. deserialize collects whichever elements the decoder yields and sets bit 1
 * for role and bit 2 for text. It then hands the mask to the GatewayWireTurn constructor, which
 * throws unless both bits are set.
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

public final class GatewayWireTurn$$serializer implements GeneratedSerializer<GatewayWireTurn> {
    public static final GatewayWireTurn$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        GatewayWireTurn$$serializer gatewayWireTurn$$serializer = new GatewayWireTurn$$serializer();
        INSTANCE = gatewayWireTurn$$serializer;
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.GatewayWireTurn", gatewayWireTurn$$serializer, 2);
        pluginGeneratedSerialDescriptor.addElement("role", false);
        pluginGeneratedSerialDescriptor.addElement("text", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    public final KSerializer[] childSerializers() {
        // Both elements are strings, so one StringSerializer fills both slots in index order.
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{stringSerializer, stringSerializer};
    }

    public final GatewayWireTurn deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        // One bit per field that was read.
        int seenFields = 0;
        String role = null;
        String text = null;
        boolean decoding = true;
        while (decoding) {
            // Returns -1 when the structure ends; otherwise it returns the index of the next
            // element in input order.
            int index = beginStructure.decodeElementIndex(serialDescriptor);
            if (index == -1) {
                decoding = false;
            } else if (index == 0) {
                role = beginStructure.decodeStringElement(serialDescriptor, 0);
                seenFields |= 1;
            } else if (index == 1) {
                text = beginStructure.decodeStringElement(serialDescriptor, 1);
                seenFields |= 2;
            } else {
                // Only indexes 0 and 1 have an element in the descriptor.
                throw new UnknownFieldException(index);
            }
        }
        beginStructure.endStructure(serialDescriptor);
        // Example: input holding only text gives seenFields 2, and 2 & 3 = 2, not 3, so the
        // constructor throws a missing-field exception.
        return new GatewayWireTurn(role, text, seenFields);
    }

    public final void serialize(Encoder encoder, GatewayWireTurn obj) {
        GatewayWireTurn gatewayWireTurn = (GatewayWireTurn) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        // role is written before text, matching the descriptor indexes.
        beginStructure.encodeStringElement(serialDescriptor, 0, gatewayWireTurn.role);
        beginStructure.encodeStringElement(serialDescriptor, 1, gatewayWireTurn.text);
        beginStructure.endStructure(serialDescriptor);
    }
}
