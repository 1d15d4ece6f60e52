/*
 * Encodes and decodes V2Result with kotlinx.serialization under a four-element descriptor: a
 * required string "schema", a nullable string "text", a nullable JSON element "result" and a
 * boolean "validated". The static block creates the single INSTANCE and its descriptor, and
 * V2Result's constructor reads that descriptor to report a missing field. deserialize records
 * which elements arrived in a bit mask and hands it to the V2Result constructor, which fills in
 * defaults for absent optional elements. serialize always writes schema and writes the other
 * elements only when they differ from their defaults or the format asks for defaults.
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
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementSerializer;

public final class V2Result$$serializer implements GeneratedSerializer {
    public static final V2Result$$serializer INSTANCE;
    private static final SerialDescriptor descriptor;

    static {
        V2Result$$serializer serializer = new V2Result$$serializer();
        INSTANCE = serializer;
        // The element count 4 must match the addElement calls below and the indices used in
        // deserialize and serialize; the boolean marks an element optional, so only "schema" is
        // required.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("app.quamemex.keyboard.ai.V2Result", serializer, 4);
        pluginGeneratedSerialDescriptor.addElement("schema", false);
        pluginGeneratedSerialDescriptor.addElement("text", true);
        pluginGeneratedSerialDescriptor.addElement("result", true);
        pluginGeneratedSerialDescriptor.addElement("validated", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // The order matches element indices 0 to 3, and text and result are wrapped as nullable so
        // an explicit JSON null is accepted for them.
        return new KSerializer[]{stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(JsonElementSerializer.INSTANCE), BooleanSerializer.INSTANCE};
    }

    public final Object deserialize(Decoder decoder) {
        SerialDescriptor serialDescriptor = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
        String schema = null;
        String text = null;
        JsonElement result = null;
        boolean validated = false;
        // reading serves as the loop flag; seen gains bit 1, 2, 4 or 8 for elements 0 to 3, so
        // input carrying only schema and validated yields seen 9.
        int reading = 1;
        int seen = 0;
        while (reading != 0) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
            // -1 is the decoder's end-of-structure marker.
            if (decodeElementIndex == -1) {
                reading = 0;
            } else if (decodeElementIndex == 0) {
                schema = beginStructure.decodeStringElement(serialDescriptor, 0);
                seen |= 1;
            } else if (decodeElementIndex == 1) {
                // The current value is passed in as the previous value for the element, so a
                // repeated key replaces what was read before.
                text = (String) beginStructure.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, text);
                seen |= 2;
            } else if (decodeElementIndex == 2) {
                result = (JsonElement) beginStructure.decodeNullableSerializableElement(serialDescriptor, 2, JsonElementSerializer.INSTANCE, result);
                seen |= 4;
            } else if (decodeElementIndex == 3) {
                validated = beginStructure.decodeBooleanElement(serialDescriptor, 3);
                seen |= 8;
            } else {
                // An index outside 0 to 3 maps to no field, so decoding fails instead of dropping
                // data.
                throw new UnknownFieldException(decodeElementIndex);
            }
        }
        beginStructure.endStructure(serialDescriptor);
        // The constructor checks bit 1 of seen, so input without "schema" fails there, after the
        // structure has been ended.
        return new V2Result(seen, schema, text, result, validated);
    }

    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    public final void serialize(Encoder encoder, Object obj) {
        V2Result v2Result = (V2Result) obj;
        SerialDescriptor serialDescriptor = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
        String schema = v2Result.schema;
        boolean validated = v2Result.validated;
        JsonElement result = v2Result.result;
        String text = v2Result.text;
        beginStructure.encodeStringElement(serialDescriptor, 0, schema);
        // shouldEncodeElementDefault lets the format force defaults out; otherwise a null text is
        // omitted rather than written as null.
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 1) || text != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, text);
        }
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 2) || result != null) {
            beginStructure.encodeNullableSerializableElement(serialDescriptor, 2, JsonElementSerializer.INSTANCE, result);
        }
        // false is the default for validated, so only true is written unless the format forces
        // defaults.
        if (beginStructure.shouldEncodeElementDefault(serialDescriptor, 3) || validated) {
            beginStructure.encodeBooleanElement(serialDescriptor, 3, validated);
        }
        beginStructure.endStructure(serialDescriptor);
    }
}
