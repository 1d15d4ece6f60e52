/*
 * Defines two event types: a Response with a status code and headers, and Bytes holding a chunk of
 * raw data. Both compare by content, and their toString output leaves out payload details.
 */
package app.quamemex.keyboard.ai;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import kotlin.collections.CollectionsKt;

public interface StreamingHttpEvent {

    final class Bytes implements StreamingHttpEvent {

        public final byte[] value;

        public Bytes(byte[] value) {
            this.value = value;
        }

        /**
         * Prints only the array length, so logging an event never shows the byte content.
         */
        public String toString() {
            return "Bytes(value=<redacted:" + this.value.length + " bytes>)";
        }

        public int hashCode() {
            // A content-based hash to match equals, which compares the arrays element by element
            // rather than by reference.
            return Arrays.hashCode(this.value);
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Bytes)) return false;
            Bytes that = (Bytes) other;
            return Arrays.equals(this.value, that.value);
        }
    }

    final class Response implements StreamingHttpEvent {

        public final int status;
        public final TreeMap<String, List<String>> headers;

        public Response(int status, TreeMap<String, List<String>> headers) {
            this.status = status;
            this.headers = headers;
        }

        /**
         * Lists header names only, never their values; sorted orders the names naturally, whatever
         * comparator the TreeMap uses.
         */
        public String toString() {
            List names = CollectionsKt.sorted(this.headers.keySet());
            return "Response(status=" + this.status + ", headerNames=" + names + ")";
        }

        public int hashCode() {
            return this.headers.hashCode() + Integer.hashCode(this.status) * 31;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Response)) return false;
            Response that = (Response) other;
            return this.status == that.status && this.headers.equals(that.headers);
        }
    }
}
