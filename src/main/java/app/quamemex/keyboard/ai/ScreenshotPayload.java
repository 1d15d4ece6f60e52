/*
 * Holds a parsed screenshot result: an insight string, a list of strategy strings and a list of
 * reply options. Construction requires all three elements and checks them with the bit mask that
 * the deserializer passes in.
 */
package app.quamemex.keyboard.ai;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class ScreenshotPayload {

    public static final ScreenshotPayload$Companion Companion = new ScreenshotPayload$Companion();
    /**
     * Indexed by element position and shared with the serializer; the lazies put off building the
     * list serializers, including the one for ReplyOptionPayload, until first use.
     */
    public static final Lazy[] $childSerializers;

    public final String insight;
    public final List strategies;
    public final List replies;

    static {
        Function0<KSerializer<?>> strategiesLambda =
                () -> BuiltinSerializersKt.ListSerializer(StringSerializer.INSTANCE);
        // PUBLICATION lets concurrent first calls each build a serializer, and only one result is
        // kept.
        LazyThreadSafetyMode publication = LazyThreadSafetyMode.PUBLICATION;
        $childSerializers = new Lazy[]{
                null,
                LazyKt.lazy(publication, strategiesLambda),
                LazyKt.lazy(publication, (Function0<KSerializer<?>>) () -> BuiltinSerializersKt.ListSerializer(ReplyOptionPayload.Companion.serializer()))
        };
    }

    public ScreenshotPayload(int seen, String insight, List strategies, List replies) {
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, ScreenshotPayload$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.insight = insight;
        this.strategies = strategies;
        this.replies = replies;
    }
}
