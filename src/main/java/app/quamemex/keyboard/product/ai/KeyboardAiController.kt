package app.quamemex.keyboard.product.ai

import app.quamemex.keyboard.ai.AiError
import app.quamemex.keyboard.ai.AiRequest

internal class KeyboardAiController {
  /**
   * Per-request counters gathered for telemetry.
   */
  internal class TelemetryCounters(val request: AiRequest) {
    /**
     * Null, unlike zero, means no retry count has been set.
     */
    public var retryCount: Int? = null

    public var firstDeltaRecorded: Boolean = false

    public var deltaCount: Int = 0

    public var deltaBytes: Int = 0
  }

  /**
   * Carries a failed gateway event out of the stream collector.
   */
  class RewriteRequestFailure(public val error: AiError) : RuntimeException()
}
