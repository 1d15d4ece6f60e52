package app.quamemex.keyboard.ai;

import java.util.Arrays;

public final class StreamingHttpEvent$Bytes implements StreamingHttpEvent {

    public final byte[] value;

    /**
     * Stores the caller's array reference as is, so later writes to that array are visible here.
     */
    public StreamingHttpEvent$Bytes(byte[] value) {
        this.value = value;
    }

    /**
     * Prints only the byte count, so payload contents stay out of logs.
     */
    public String toString() {
        return "Bytes(value=<redacted:" + this.value.length + " bytes>)";
    }

    public int hashCode() {
        return Arrays.hashCode(this.value);
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StreamingHttpEvent$Bytes)) return false;
        StreamingHttpEvent$Bytes that = (StreamingHttpEvent$Bytes) other;
        return this.value.equals(that.value);
    }
}
