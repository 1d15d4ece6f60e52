/*
 * A serializable telemetry record that checks itself on construction: identifiers must match the
 * opaque-token pattern, text labels must match the short version-style pattern, and counters and
 * durations must fall in fixed ranges. Any violation makes require throw IllegalArgumentException,
 * so no instance holds invalid values. The companion object holds both patterns and a set of
 * failure outcome labels.
 */
package app.quamemex.keyboard.ai

import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin runs the init block during decoding too, so malformed incoming
 * JSON fails the same checks as direct construction.
 */
@Serializable
data class AiTelemetryEvent(
    val schemaVersion: Int = 1,
    val eventId: String,
    val eventAt: Long,
    val logicalOperationId: String,
    val attemptId: String? = null,
    val traceId: String? = null,
    val phase: String,
    val outcome: String? = null,
    val errorDomain: String? = null,
    val useCase: String? = null,
    val outputSchema: String? = null,
    val model: String? = null,
    val provider: String? = null,
    val appVersion: String,
    val protocolVersion: String? = null,
    val installAgeBucket: String? = null,
    val firstAiRequest: Boolean? = null,
    val networkType: String? = null,
    val durationMs: Long? = null,
    val deltaCount: Int? = null,
    val deltaBytes: Int? = null,
    val retryCount: Int? = null,
    val retryReason: String? = null,
    val hostCommitOutcome: String? = null
) {
    init {
        // Identifiers must be opaque tokens and labels short plain tokens; numeric fields are bounded.
        require(schemaVersion == 1)
        // OPAQUE_ID needs 16 to 96 characters, so a 15-character id is rejected.
        require(OPAQUE_ID.matches(eventId) && OPAQUE_ID.matches(logicalOperationId))
        require(attemptId == null || OPAQUE_ID.matches(attemptId))
        require(traceId == null || OPAQUE_ID.matches(traceId))
        require(eventAt > 0L)
        require(VERSION.matches(appVersion))
        require(VERSION.matches(phase))
        require(outcome == null || VERSION.matches(outcome))
        require(errorDomain == null || VERSION.matches(errorDomain))
        require(useCase == null || VERSION.matches(useCase))
        require(outputSchema == null || VERSION.matches(outputSchema))
        require(model == null || VERSION.matches(model))
        require(provider == null || VERSION.matches(provider))
        require(protocolVersion == null || VERSION.matches(protocolVersion))
        require(installAgeBucket == null || VERSION.matches(installAgeBucket))
        require(networkType == null || VERSION.matches(networkType))
        require(retryReason == null || VERSION.matches(retryReason))
        // Upper bounds are 120_000 ms (two minutes), 10_000 deltas, 262_144 bytes (256 KiB) and 64
        // retries; negative values fail in every case.
        require(durationMs == null || durationMs in 0..120_000)
        require(deltaCount == null || deltaCount in 0..10_000)
        require(deltaBytes == null || deltaBytes in 0..262_144)
        require(retryCount == null || retryCount in 0..64)
        require(hostCommitOutcome == null || VERSION.matches(hostCommitOutcome))
    }

    companion object {
        val OPAQUE_ID = Regex("[A-Za-z0-9_-]{16,96}")
        /**
         * The first character must be a letter or digit, and up to 63 more may follow, giving 1 to
         * 64 characters; "1.2.3" passes and "-beta" fails.
         */
        val VERSION = Regex("[A-Za-z0-9][A-Za-z0-9._:+/-]{0,63}")
        val HIGH_VALUE_FAILURES = setOf("failed_terminal", "ambiguous", "unknown", "rejected")
    }
}
