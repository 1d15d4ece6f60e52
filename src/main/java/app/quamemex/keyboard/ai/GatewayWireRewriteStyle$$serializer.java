/*
 * Converts GatewayWireRewriteStyle to and from a kotlinx.serialization structure with three
 * required elements: id, traits and instruction, at indexes 0, 1 and 2. The static block builds
 * the one INSTANCE and the descriptor that both directions use. Decoding records each element it
 * reads as a bit, and the GatewayWireRewriteStyle constructor rejects the result unless all three
 * bits are set. The serializer for the traits list comes from the lazy
 * GatewayWireRewriteStyle.$childSerializers array.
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

public final class GatewayWireRewriteStyle$$serializer implements GeneratedSerializer<GatewayWireRewriteStyle> {
    public static final GatewayWireRewriteStyle$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        GatewayWireRewriteStyle$$serializer gatewayWireRewriteStyle$$serializer = new GatewayWireRewriteStyle$$serializer();
        INSTANCE = gatewayWireRewriteStyle$$serializer;
        // The count of 3 must match the addElement calls below, and false marks each element as
        // not optional.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.GatewayWireRewriteStyle", gatewayWireRewriteStyle$$serializer, 3);
        pluginGeneratedSerialDescriptor.addElement("id", false);
        pluginGeneratedSerialDescriptor.addElement("traits", false);
        pluginGeneratedSerialDescriptor.addElement("instruction", false);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    public final KSerializer[] childSerializers() {
        Lazy[] lazyArr = GatewayWireRewriteStyle.$childSerializers;
        // Slots 0 and 2 of $childSerializers are null, so the two string elements use
        // StringSerializer directly.
        return new KSerializer[]{StringSerializer.INSTANCE, (KSerializer) lazyArr[1].getValue(), StringSerializer.INSTANCE};
    }

    public final GatewayWireRewriteStyle deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        Lazy[] lazyArr = GatewayWireRewriteStyle.$childSerializers;
        String id = null;
        List traits = null;
        String instruction = null;
        // One bit per field that was read.
        int seenFields = 0;
        boolean decoding = true;
        while (decoding) {
            // A result of -1 means no elements remain; otherwise indexes come in input order,
            // which need not be 0, 1, 2.
            int index = beginStructure.decodeElementIndex(serialDescriptor);
            if (index == -1) {
                decoding = false;
            } else if (index == 0) {
                id = beginStructure.decodeStringElement(serialDescriptor, 0);
                seenFields |= 1;
            } else if (index == 1) {
                // The traits list already decoded, if any, goes to the decoder as the previous
                // value when the key appears again.
                traits = (List) beginStructure.decodeSerializableElement(serialDescriptor, 1, (KSerializer) lazyArr[1].getValue(), traits);
                seenFields |= 2;
            } else if (index == 2) {
                instruction = beginStructure.decodeStringElement(serialDescriptor, 2);
                seenFields |= 4;
            } else {
                // The descriptor defines only indexes 0 to 2.
                throw new UnknownFieldException(index);
            }
        }
        beginStructure.endStructure(serialDescriptor);
        // The arguments go in the order id, instruction, traits, which differs from the element
        // order. Example: input without traits gives seenFields 1 | 4 = 5, and 5 & 7 != 7, so the
        // constructor throws a missing-field exception.
        return new GatewayWireRewriteStyle(seenFields, id, instruction, traits);
    }

    public final void serialize(Encoder encoder, GatewayWireRewriteStyle obj) {
        GatewayWireRewriteStyle gatewayWireRewriteStyle = (GatewayWireRewriteStyle) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        beginStructure.encodeStringElement(serialDescriptor, 0, gatewayWireRewriteStyle.id);
        beginStructure.encodeSerializableElement(serialDescriptor, 1, (KSerializer) GatewayWireRewriteStyle.$childSerializers[1].getValue(), gatewayWireRewriteStyle.traits);
        beginStructure.encodeStringElement(serialDescriptor, 2, gatewayWireRewriteStyle.instruction);
        beginStructure.endStructure(serialDescriptor);
    }
}
