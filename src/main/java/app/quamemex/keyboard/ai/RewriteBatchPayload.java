/*
 * Holds a batch of rewrite options decoded as a list. It keeps a lazily built list serializer that
 * is shared with RewriteBatchPayload$$serializer, and its constructor throws when "rewrites" is
 * absent.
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
public final class RewriteBatchPayload {
    public static final RewriteBatchPayload$Companion Companion = new RewriteBatchPayload$Companion();
    // Serializer for the "rewrites" element, created lazily on first use.
    public static final Lazy[] $childSerializers;
    public final List rewrites;

    static {
        // The factory wraps RewriteOptionPayload's serializer in a list serializer for the
        // element.
        Function0<KSerializer<?>> factory = () -> BuiltinSerializersKt.ListSerializer(RewriteOptionPayload.Companion.serializer());
        // PUBLICATION mode allows concurrent first callers to run the factory more than once. Only
        // one result is kept and returned to all callers.
        $childSerializers = new Lazy[]{LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, factory)};
    }

    // "rewrites" (bit 0) is required.
    public RewriteBatchPayload(int seenMask, List rewrites) {
        if (1 != (seenMask & 1)) {
            // When bit 0 is clear, this throws, naming the missing "rewrites" element.
            PluginExceptionsKt.throwMissingFieldException(seenMask, 1, RewriteBatchPayload$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.rewrites = rewrites;
    }
}
