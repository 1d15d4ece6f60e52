package app.quamemex.keyboard.ai;

import java.util.List;
import java.util.TreeMap;

import kotlin.collections.CollectionsKt;

public final class StreamingHttpEvent$Response implements StreamingHttpEvent {

    public final int status;
    public final TreeMap headers;

    /**
     * Keeps the given TreeMap reference. Its ordering decides iteration order of the headers.
     */
    public StreamingHttpEvent$Response(int status, TreeMap headers) {
        this.status = status;
        this.headers = headers;
    }

    /**
     * Shows sorted header names only, leaving header values out of logs and debug output.
     */
    public String toString() {
        List names = CollectionsKt.sorted(this.headers.keySet());
        return "Response(status=" + this.status + ", headerNames=" + names + ")";
    }

    public int hashCode() {
        // Combines status and headers, the same two fields equals compares, so equal responses
        // hash alike.
        return this.headers.hashCode() + Integer.hashCode(this.status) * 31;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StreamingHttpEvent$Response)) return false;
        StreamingHttpEvent$Response that = (StreamingHttpEvent$Response) other;
        return this.status == that.status && this.headers.equals(that.headers);
    }
}
