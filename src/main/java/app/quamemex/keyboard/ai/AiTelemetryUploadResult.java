/*
 * Carries the set of event ids the telemetry upload accepted and whether a failed upload may be
 * retried, with value equality over both fields.
 */
package app.quamemex.keyboard.ai;

import java.util.Set;

/** Result of an AI telemetry upload. */
public final class AiTelemetryUploadResult {
    public final Object acceptedEventIds;
    public final boolean retryable;

    public AiTelemetryUploadResult(Set acceptedEventIds, boolean retryable) {
        this.acceptedEventIds = acceptedEventIds;
        this.retryable = retryable;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AiTelemetryUploadResult) {
                AiTelemetryUploadResult that = (AiTelemetryUploadResult)other;
                // Set equality ignores element order, so results with the same ids in any order
                // and the same retryable flag compare equal; hashCode mixes the same two values to
                // stay consistent.
                if (this.acceptedEventIds.equals(that.acceptedEventIds) && this.retryable == that.retryable) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        return this.acceptedEventIds.hashCode() * 31 + Boolean.hashCode(this.retryable);
    }

    public String toString() {
        return "AiTelemetryUploadResult(acceptedEventIds=" + this.acceptedEventIds + ", retryable=" + this.retryable + ")";
    }
}
