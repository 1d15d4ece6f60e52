/*
 * Reads and writes the gateway request body for kotlinx.serialization: five required strings, an
 * optional stream flag and an optional nullable payload. Decoding records each element it meets as
 * a bit in a mask and passes the mask to the GatewayWireRequest constructor, which throws when any
 * required element is absent and fills defaults for the optional ones. Encoding always writes the
 * five strings and writes the optional elements only when they differ from their defaults or the
 * encoder asks for defaults.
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
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

public final class GatewayWireRequest$$serializer implements GeneratedSerializer {
    public static final GatewayWireRequest$$serializer INSTANCE = new GatewayWireRequest$$serializer();
    private static final SerialDescriptor descriptor;

    static {
        // The false flag on the first five elements makes them required; their positions match
        // childSerializers and the switch indices below.
        PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.GatewayWireRequest", INSTANCE, 7);
        generatedDescriptor.addElement("requestId", false);
        generatedDescriptor.addElement("useCase", false);
        generatedDescriptor.addElement("model", false);
        generatedDescriptor.addElement("promptTemplateVersion", false);
        generatedDescriptor.addElement("outputSchema", false);
        generatedDescriptor.addElement("stream", true);
        generatedDescriptor.addElement("payload", true);
        descriptor = generatedDescriptor;
    }

    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    public KSerializer[] childSerializers() {
        KSerializer payloadSerializer = BuiltinSerializersKt.getNullable(GatewayWirePayload.Companion.serializer());
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, stringSerializer, BooleanSerializer.INSTANCE, payloadSerializer};
    }

    public GatewayWireRequest deserialize(Decoder decoder) {
        String requestId = null;
        String useCase = null;
        String model = null;
        String promptTemplateVersion = null;
        String outputSchema = null;
        Object payload = null;
        // Starting stream at false does not decide the result: when bit 32 is never set the
        // constructor substitutes true.
        boolean stream = false;
        // Bits 1, 2, 4, 8 and 16 track the required strings, 32 the stream flag and 64 the
        // payload; a body with all five strings only ends with seen 31.
        int seen = 0;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder compositeDecoder = decoder.beginStructure(serialDescriptor);
        boolean running = true;

        while (running) {
            int elementIndex = compositeDecoder.decodeElementIndex(serialDescriptor);
            switch (elementIndex) {
                // -1 signals that no elements remain, ending the loop; any index above 6 is
                // rejected as unknown.
                case -1:
                    running = false;
                    break;
                case 0:
                    requestId = compositeDecoder.decodeStringElement(serialDescriptor, 0);
                    seen |= 1;
                    break;
                case 1:
                    useCase = compositeDecoder.decodeStringElement(serialDescriptor, 1);
                    seen |= 2;
                    break;
                case 2:
                    model = compositeDecoder.decodeStringElement(serialDescriptor, 2);
                    seen |= 4;
                    break;
                case 3:
                    promptTemplateVersion = compositeDecoder.decodeStringElement(serialDescriptor, 3);
                    seen |= 8;
                    break;
                case 4:
                    outputSchema = compositeDecoder.decodeStringElement(serialDescriptor, 4);
                    seen |= 16;
                    break;
                case 5:
                    stream = compositeDecoder.decodeBooleanElement(serialDescriptor, 5);
                    seen |= 32;
                    break;
                case 6:
                    // The current payload is passed in as the previous value for this element.
                    payload = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 6, GatewayWirePayload.Companion.serializer(), payload);
                    seen |= 64;
                    break;
                default:
                    throw new UnknownFieldException(elementIndex);
            }
        }

        compositeDecoder.endStructure(serialDescriptor);
        // The payload is cast back to its type because it was held as Object while decoding.
        return new GatewayWireRequest(seen, requestId, useCase, model, promptTemplateVersion, outputSchema, stream, (GatewayWirePayload)payload);
    }

    public void serialize(Encoder encoder, Object o) {
        GatewayWireRequest value = (GatewayWireRequest) o;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
        String requestId = value.requestId;
        GatewayWirePayload payload = value.payload;
        boolean stream = value.stream;
        // Required strings are written unconditionally, in descriptor order.
        compositeEncoder.encodeStringElement(serialDescriptor, 0, requestId);
        compositeEncoder.encodeStringElement(serialDescriptor, 1, value.useCase);
        compositeEncoder.encodeStringElement(serialDescriptor, 2, value.model);
        compositeEncoder.encodeStringElement(serialDescriptor, 3, value.promptTemplateVersion);
        compositeEncoder.encodeStringElement(serialDescriptor, 4, value.outputSchema);
        // stream defaults to true, so only a false value is written unless defaults are requested;
        // a true flag is left for the reader to restore.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 5) || !stream) {
            compositeEncoder.encodeBooleanElement(serialDescriptor, 5, stream);
        }

        // A null payload is the default and is left out, so a decoded request gets null for it
        // again.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 6) || payload != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 6, GatewayWirePayload.Companion.serializer(), payload);
        }

        compositeEncoder.endStructure(serialDescriptor);
    }
}
