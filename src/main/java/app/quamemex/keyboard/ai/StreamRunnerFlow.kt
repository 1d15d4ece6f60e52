/*
 * Runs one streaming AI request as the body of a flow. It dials the HTTP stream and parses SSE
 * events in one of two modes: a sequenced V2 protocol with typed events, or legacy chat-completion
 * chunks. Along the way it emits display and reasoning deltas, and at the end it emits a
 * structured result, optional usage and completion. invoke wraps attemptOnce in a retry loop; each
 * retryable failure leads to a randomized backoff, an optional wait for network, and a new request
 * from requestForAttempt. Protocol mode, the V2 state machine, accumulated V2 text and lastSeq
 * live in invoke's locals, so they survive redials, while the parser, legacy text and byte
 * counters are recreated per attempt.
 */
package app.quamemex.keyboard.ai

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.serialization.SerializationException

/**
 * onAttemptStarted fires at the start of every attempt, onUnauthorized fires at most once for a
 * 401 seen before any output, and onAttachId receives the validated attach id of each 200
 * response.
 */
internal class StreamRunnerFlow(
  private val httpRequest: StreamingHttpRequest,
  private val request: AiRequest,
  private val runner: OpenAiCompatibleStreamRunner,
  private val traceId: String,
  private val reauthorize: (suspend (GatewayRequestSigningContext) -> Map<String, String>?)?,
  private val baseHeaders: LinkedHashMap<String, String>,
  private val onAttemptStarted: () -> Unit,
  private val onUnauthorized: (() -> Unit)?,
  private val onAttachId: (String) -> Unit,
) {

  /**
   * Returns normally only after emitting Structured, an optional Usage and Completed; otherwise it
   * rethrows cancellation or the first failure that may not be retried.
   */
  suspend operator fun invoke(collector: FlowCollector<AiEvent>) {
    // The first attempt signs with last event id 0 and resume false.
    var currentRequest = requestForAttempt(
      request, runner, traceId, reauthorize, httpRequest.headers,
      httpRequest, baseHeaders, 0L, false)
    // Kept outside attemptOnce so the reauthorizing retry on 401 happens at most once for the
    // whole call, not once per attempt.
    var unauthorizedRetries = 0
    // Once set it stays set; it blocks the 401 retry and, in legacy mode, any retry at all,
    // because shown output cannot be replayed.
    var sawOutputEvent = false
    val isV2Schema = request.outputSchema == AiOutputSchema.REPLY_V2 ||
      request.outputSchema == AiOutputSchema.OPENING_V2
    // The V2 protocol state lives across redials so a reconnect resumes after the last event id.
    var currentProtocolMode = if (isV2Schema) StreamProtocolMode.V2 else StreamProtocolMode.UNDECIDED
    var currentV2State = V2ProtocolState.EXPECT_META
    // Collects text_delta text across all connections; skipped duplicate events never append, so
    // after a resume it still equals the text the result event must repeat exactly.
    val v2Text = StringBuilder()
    var v2Result: AiStructuredResult? = null
    var v2Error: AiError? = null
    var v2RetryAllowed = false
    var v2RetryAfterMs: Long? = null
    var terminalStatus: String? = null
    // Highest V2 event id handled so far; ids must rise by exactly one. With lastSeq 4, ids 3 and
    // 4 are ignored, 5 is accepted, and 7 fails as event_seq_gap.
    var lastSeq = 0L
    // Previous backoff, used to widen the next random range.
    var reconnectDelayMillis: Long? = null
    var redialCount = 0

    suspend fun emitDelta(event: AiEvent) {
      if (event is AiEvent.DisplayDelta || event is AiEvent.ReasoningDelta) {
        sawOutputEvent = true
      }
      collector.emit(event)
    }

    // One HTTP exchange: returns an AttemptOutcome or throws TransportFailure; the retry decision
    // is left to the loop below.
    suspend fun attemptOnce(): AttemptOutcome {
      onAttemptStarted()
      val parser = SseParser()
      val text = StringBuilder()
      val errorBody = ByteArrayOutputStream()
      var status: Int? = null
      var headers: Map<String, List<String>> = emptyMap()
      var successBodyBytes = 0L
      // Set by a V2 done event or the legacy [DONE] line; any event arriving after it is a
      // protocol error.
      var streamDone = false
      var finishReason: String? = null
      var usage: AiUsage? = null

      // Handles one parsed SSE event, updating both this attempt's locals and the shared V2 state
      // in invoke.
      suspend fun processSse(event: SseEvent) {
        if (streamDone) {
          throw TransportFailure(AiError.Protocol("event_after_done"))
        }
        val id = event.id
        val data = event.data
        val hasTypeOrId = event.event != null || id != null
        when (currentProtocolMode) {
          StreamProtocolMode.UNDECIDED -> {
            currentProtocolMode = if (hasTypeOrId) StreamProtocolMode.V2 else StreamProtocolMode.LEGACY
          }
          // Once an untyped stream picked LEGACY, a later typed or numbered event means the two
          // protocols are mixed.
          StreamProtocolMode.LEGACY -> if (hasTypeOrId) throw TransportFailure(
            AiError.Protocol(
              "mixed_stream_protocol"
            )
          )
          StreamProtocolMode.V2 -> Unit
        }
        if (currentProtocolMode == StreamProtocolMode.V2) {
          val type = event.event ?: throw TransportFailure(AiError.Protocol("missing_event_type"))
          // A non-numeric id is reported the same way as a missing one.
          val seq = id?.toLongOrNull() ?: throw TransportFailure(AiError.Protocol("missing_event_id"))
          if (seq <= 0L) throw TransportFailure(AiError.Protocol("invalid_event_id"))
          // Events already seen on an earlier connection are skipped.
          if (seq <= lastSeq) return
          if (seq != lastSeq + 1) {
            // A gap is marked retryable so a redial can ask for events after lastSeq.
            throw TransportFailure(AiError.Protocol("event_seq_gap"), retryAllowed = true)
          }
          when (type) {
            "meta" -> {
              // V2 states move EXPECT_META to OPEN, then to RESULT or ERROR, then to DONE; each
              // event type is accepted only in its own state.
              if (currentV2State != V2ProtocolState.EXPECT_META) throw TransportFailure(
                AiError.Protocol(
                  "invalid_event_order"
                )
              )
              val meta = runCatching {
                strictProtocolJson.decodeFromString(
                  V2Meta.Companion.serializer(), data,
                )
              }.getOrElse { throw TransportFailure(AiError.JsonDecoding("meta"), it) }
              // The meta event must echo this request's operation id, use case name and schema
              // wire id, declare text/plain content, and give a heartbeat of 1 to 15 seconds.
              if (meta.version != 2 || meta.requestId != request.logicalOperationId ||
                meta.useCase != request.useCase.name || meta.schema != request.outputSchema.wireId ||
                meta.contentType != "text/plain" || meta.heartbeatSeconds !in 1..15
              ) {
                throw TransportFailure(AiError.Protocol("invalid_stream_meta"))
              }
              currentV2State = V2ProtocolState.OPEN
            }
            "text_delta" -> {
              if (currentV2State != V2ProtocolState.OPEN) throw TransportFailure(
                AiError.Protocol(
                  "invalid_event_order"
                )
              )
              val delta = runCatching {
                strictProtocolJson.decodeFromString(
                  V2TextDelta.Companion.serializer(), data,
                )
              }.getOrElse { throw TransportFailure(AiError.JsonDecoding("text_delta"), it) }
              // Text for which isSafeProductText returns false fails the stream before anything is
              // appended or shown.
              if (!isSafeProductText(delta.text)) throw TransportFailure(
                AiError.Protocol(
                  "invalid_text_delta"
                )
              )
              // Empty deltas still pass validation and sequencing, but only non-empty text is
              // emitted.
              v2Text.append(delta.text)
              if (delta.text.isNotEmpty()) {
                emitDelta(AiEvent.DisplayDelta(delta.text))
              }
            }
            "heartbeat" -> {
              if (currentV2State != V2ProtocolState.OPEN) throw TransportFailure(
                AiError.Protocol(
                  "invalid_event_order"
                )
              )
              // A heartbeat is only checked for valid JSON; it changes no state apart from
              // advancing lastSeq.
              runCatching {
                strictProtocolJson.decodeFromString(
                  V2Heartbeat.Companion.serializer(), data,
                )
              }.onFailure { throw TransportFailure(AiError.JsonDecoding("heartbeat"), it) }
            }
            "result" -> {
              if (currentV2State != V2ProtocolState.OPEN) throw TransportFailure(
                AiError.Protocol(
                  "invalid_event_order"
                )
              )
              val result = runCatching {
                strictProtocolJson.decodeFromString(
                  V2Result.Companion.serializer(), data,
                )
              }.getOrElse { throw TransportFailure(AiError.JsonDecoding("result"), it) }
              if (!result.validated) throw TransportFailure(AiError.Protocol("unvalidated_result"))
              if (result.schema != request.outputSchema.wireId) throw TransportFailure(
                AiError.Protocol(
                  "result_schema_mismatch"
                )
              )
              val resultText = result.text
              val resultElement = result.result
              // Reply and opening schemas carry plain text, which must match the streamed text and
              // is re-wrapped as V2OneText JSON so the same structured parser handles it. Other
              // schemas carry a JSON element, and its string form is parsed directly.
              val adapted = if (request.outputSchema == AiOutputSchema.REPLY_V2 ||
                request.outputSchema == AiOutputSchema.OPENING_V2
              ) {
                if (resultText == null || resultElement != null) throw TransportFailure(
                  AiError.Protocol(
                    "invalid_result_shape"
                  )
                )
                if (!isSafeProductText(resultText)) throw TransportFailure(
                  AiError.Protocol(
                    "invalid_result_text",
                  ),
                )
                if (v2Text.toString() != resultText) {
                  throw TransportFailure(AiError.Protocol("stream_result_mismatch"))
                }
                strictProtocolJson.encodeToString(
                  V2OneText.Companion.serializer(),
                  V2OneText(resultText),
                )
              } else {
                if (resultText != null || resultElement == null) throw TransportFailure(
                  AiError.Protocol(
                    "invalid_result_shape"
                  )
                )
                resultElement.toString()
              }
              // Parser rejections become StructuredParsing failures that keep the schema and error
              // code.
              v2Result = try {
                runner.structuredParser.parse(request, adapted)
              } catch (e: StructuredResultException) {
                throw TransportFailure(AiError.StructuredParsing(e.schema, e.errorCode), e)
              }
              currentV2State = V2ProtocolState.RESULT
            }
            "done" -> {
              val done = runCatching {
                strictProtocolJson.decodeFromString(
                  V2Done.Companion.serializer(), data,
                )
              }.getOrElse { throw TransportFailure(AiError.JsonDecoding("done"), it) }
              // done is accepted only after a result, with status succeeded, or after an error,
              // with one of the three failure statuses; in any other state it is out of order.
              when (currentV2State) {
                V2ProtocolState.RESULT -> if (done.status != "succeeded") throw TransportFailure(
                  AiError.Protocol(
                    "terminal_status_mismatch"
                  )
                )
                V2ProtocolState.ERROR -> if (done.status !in setOf(
                    "failed_terminal",
                    "ambiguous",
                    "cancelled",
                  )
                ) throw TransportFailure(AiError.Protocol("terminal_status_mismatch"))
                else -> throw TransportFailure(
                  AiError.Protocol("invalid_event_order"),
                )
              }
              terminalStatus = done.status
              // Clearing v2RetryAllowed here means an ambiguous or cancelled ending is never
              // flagged as service busy below.
              if (done.status in setOf("ambiguous", "cancelled")) v2RetryAllowed = false
              currentV2State = V2ProtocolState.DONE
              streamDone = true
            }
            "error" -> {
              if (currentV2State != V2ProtocolState.OPEN) throw TransportFailure(
                AiError.Protocol(
                  "invalid_event_order"
                )
              )
              val error = runCatching {
                strictProtocolJson.decodeFromString(V2Error.Companion.serializer(), data)
              }.getOrElse { throw TransportFailure(AiError.JsonDecoding("error"), it) }
              // A missing code or one not matching PROVIDER_CODE is itself a protocol error.
              val code = error.code?.takeIf { OpenAiCompatibleStreamRunner.PROVIDER_CODE.matches(it) }
                ?: throw TransportFailure(AiError.Protocol("invalid_error_code"))
              v2Error = AiError.Protocol(code)
              v2RetryAllowed = error.retryAllowed
              val retryAfterMs = error.retryAfterMs
              // A server retry hint must lie between 0 and 60,000 ms inclusive.
              if (retryAfterMs != null && retryAfterMs !in 0L..60000L) {
                throw TransportFailure(AiError.Protocol("invalid_retry_after"))
              }
              v2RetryAfterMs = retryAfterMs
              currentV2State = V2ProtocolState.ERROR
            }
            else -> throw TransportFailure(AiError.Protocol("unknown_stream_event"))
          }
          // The sequence only advances once the event was handled.
          lastSeq = seq
          return
        }
        // Legacy streams end on a [DONE] data line, whitespace around it ignored.
        if (data.trim() == "[DONE]") {
          streamDone = true
          return
        }
        val envelope = try {
          // Legacy chunks use runner.json rather than strictProtocolJson.
          runner.json.decodeFromString(ChatCompletionChunk.serializer(), data)
        } catch (error: SerializationException) {
          throw TransportFailure(AiError.JsonDecoding("json_decode"), error)
        }
        // A provider error chunk becomes provider_<code>, or provider_error when the code is
        // missing or does not match PROVIDER_CODE.
        envelope.error?.let { error ->
          throw TransportFailure(
            AiError.Protocol(
              "provider_${
                error.code?.takeIf { code -> OpenAiCompatibleStreamRunner.PROVIDER_CODE.matches(code) } ?: "error"
              }"
            )
          )
        }
        // Prefers the choice with index 0 and falls back to the first; a chunk with no choices
        // contributes nothing.
        val choice = envelope.choices.firstOrNull { it.index == 0 } ?: envelope.choices.firstOrNull()
        choice?.delta?.reasoningContent?.takeIf { it.isNotEmpty() }?.let {
          emitDelta(AiEvent.ReasoningDelta(it))
        }
        choice?.delta?.content?.takeIf { it.isNotEmpty() }?.let {
          text.append(it)
          emitDelta(AiEvent.DisplayDelta(it))
        }
        // Finish reason and usage keep the last value any chunk supplied.
        choice?.finishReason?.let { finishReason = it }
        envelope.usage?.let { usage = AiUsage(it.promptTokens, it.completionTokens, it.totalTokens) }
      }

      try {
        // The HTTP flow must deliver exactly one Response, with a status from 100 to 599, before
        // any Bytes.
        runner.httpClient.execute(currentRequest).collect { event ->
          when (event) {
            is StreamingHttpEvent.Response -> {
              if (status != null) throw TransportFailure(AiError.Protocol("duplicate_http_response"))
              if (event.status !in 100 until 600) throw TransportFailure(AiError.Protocol("invalid_http_status"))
              status = event.status
              headers = event.headers
              if (event.status == HttpURLConnection.HTTP_OK) {
                // Only a 200 response must be SSE. Parameters after ';' and case are ignored, so
                // "text/event-stream; charset=utf-8" passes.
                val contentType = headerValue("Content-Type", event.headers)
                if (contentType?.substringBefore(';')?.trim()?.equals("text/event-stream", ignoreCase = true) != true) {
                  throw TransportFailure(AiError.Protocol("invalid_stream_content_type"))
                }
                // There must be exactly one attach id header with exactly one value, and the
                // value must contain no comma, because a comma would mean several values joined
                // into one.
                val attachHeaders = event.headers.entries.filter { it.key.equals("X-Mojikey-Attach-ID", ignoreCase = true) }
                if (attachHeaders.isEmpty()) throw TransportFailure(AiError.Protocol("missing_attach_id"))
                if (attachHeaders.size != 1 || attachHeaders.single().value.size != 1 ||
                  ',' in attachHeaders.single().value.single()
                ) {
                  throw TransportFailure(AiError.Protocol("duplicate_attach_id"))
                }
                // The value is trimmed only after the header shape checks, then matched against
                // ATTACH_ID_PATTERN.
                val attachId = attachHeaders.single().value.single().trim()
                if (!ATTACH_ID_PATTERN.matches(attachId)) throw TransportFailure(AiError.Protocol("invalid_attach_id"))
                onAttachId(attachId)
              }
            }
            is StreamingHttpEvent.Bytes -> {
              val statusCode = status ?: throw TransportFailure(AiError.Protocol("body_before_http_response"))
              // A non-200 body is kept only to pull out a provider error code, not parsed as SSE.
              // It is capped at 65,536 bytes; past the cap the error is raised with the
              // truncated body.
              if (statusCode != HttpURLConnection.HTTP_OK) {
                // Example: with 65,000 bytes kept and a 1,000-byte chunk, remaining is 536, so 536
                // bytes are written and 1,000 > 536 raises the error. A chunk that exactly fills
                // the cap does not raise.
                val remaining = 65_536 - errorBody.size()
                if (remaining > 0) errorBody.write(event.value, 0, minOf(remaining, event.value.size))
                if (event.value.size > remaining) {
                  throw TransportFailure(AiError.Http(statusCode, runner.providerErrorCode(errorBody.toByteArray())))
                }
              } else {
                // The success body is limited to 1,048,576 bytes in total; the check subtracts on
                // the limit side so the sum never overflows.
                if (event.value.size.toLong() > 1_048_576L - successBodyBytes) {
                  throw TransportFailure(AiError.Protocol("response_too_large"))
                }
                successBodyBytes += event.value.size
                // Leaving collect through EndOfSseStream stops reading as soon as the terminal
                // event is processed, so trailing bytes are ignored.
                for (parsed in parser.feed(event.value)) {
                  processSse(parsed)
                  if (streamDone) throw EndOfSseStream.INSTANCE
                }
              }
            }
          }
        }
      } catch (ignored: EndOfSseStream) {
        // The terminal event ends reading the response early.
      }
      // The HTTP flow finished without ever sending a Response.
      val statusCode = status ?: throw TransportFailure(AiError.Protocol("missing_http_response"))
      if (statusCode != HttpURLConnection.HTTP_OK) {
        // Only one 401 retry per call, only before any output, and only when an onUnauthorized
        // handler exists.
        val allowUnauthorizedRetry = statusCode == HttpURLConnection.HTTP_UNAUTHORIZED && !sawOutputEvent &&
          unauthorizedRetries < 1 && onUnauthorized != null
        if (allowUnauthorizedRetry) {
          onUnauthorized?.invoke()
          unauthorizedRetries += 1
        }
        // The code comes from the captured body, which may be cut at the cap.
        val code = runner.providerErrorCode(errorBody.toByteArray())
        val error = AiError.Http(statusCode, code)
        val now = System.currentTimeMillis()
        val retryAfterHeader = headerValue("Retry-After", headers)
        // Retry-After is either delta seconds or an HTTP date; both are capped at one minute.
        val retryAfterMillis = if (retryAfterHeader == null) {
          null
        } else {
          val seconds = retryAfterHeader.toLongOrNull()
          if (seconds != null) {
            // "5" gives 5,000 ms, and "120" gives 120,000 ms capped to 60,000. Negative values
            // yield no hint.
            if (seconds < 0L) null else (seconds.coerceAtMost(86400L) * 1000L).coerceAtMost(60000L)
          } else {
            runCatching {
              ZonedDateTime.parse(retryAfterHeader, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()
            }.getOrNull()?.let { (it - now).coerceAtLeast(0L).coerceAtMost(60000L) }
          }
        }
        // 202, 408, 429 and 5xx are retryable and marked service busy; the one-time 401 is
        // retryable but not service busy; every other status is final.
        throw TransportFailure(
          error,
          retryAllowed = allowUnauthorizedRetry || statusCode == 202 ||
            statusCode == 408 ||
            statusCode == 429 ||
            statusCode >= 500,
          retryAfterMillis = retryAfterMillis,
          serviceBusy = statusCode == 202 || statusCode == 408 || statusCode == 429 || statusCode >= 500,
        )
      }
      // Flush whatever partial line the parser still holds.
      check(!parser.isFinished) { "SSE parser is already finished" }
      parser.isFinished = true
      val remaining = ArrayList<SseEvent>()
      val pending = parser.pending
      if (pending.isNotEmpty()) {
        // Leftover bytes go through processLine and dispatch into remaining, then through
        // processSse like streamed events. If the stream was already done, any such event fails
        // with event_after_done.
        parser.processLine(SseParser.decode(pending), remaining)
        parser.pending = ByteArray(0)
      }
      parser.dispatch(remaining)
      for (event in remaining) {
        processSse(event)
      }
      // A stream cut short is retryable only in V2, where the redial can resume from lastSeq.
      if (!streamDone) {
        throw TransportFailure(
          AiError.Protocol("missing_done"),
          retryAllowed = currentProtocolMode == StreamProtocolMode.V2,
        )
      }
      // Reaching the end without a done event after a result or error means the stream stopped in
      // the middle.
      if (currentProtocolMode == StreamProtocolMode.V2) {
        if (currentV2State != V2ProtocolState.DONE) {
          throw TransportFailure(AiError.Protocol("invalid_event_order"))
        }
        // A streamed error is final for this call; the service-busy flag requires both the
        // server's retry permission and a code in SERVICE_BUSY_ERROR_CODES.
        v2Error?.let { error ->
          throw TransportFailure(
            error,
            retryAllowed = false,
            retryAfterMillis = v2RetryAfterMs,
            serviceBusy = v2RetryAllowed &&
              OpenAiCompatibleStreamRunner.SERVICE_BUSY_ERROR_CODES.contains(error.code),
          )
        }
        if (terminalStatus == "succeeded") {
          // RESULT is entered only after v2Result is assigned, so a succeeded status normally
          // finds it present.
          val result = v2Result ?: throw TransportFailure(AiError.Protocol("missing_terminal_result"))
          return AttemptOutcome(result, usage, finishReason)
        }
        throw TransportFailure(AiError.Protocol("stream_terminal_failure"), retryAllowed = false)
      }
      // Legacy output is parsed only once, from the full concatenated content.
      val result = try {
        runner.structuredParser.parse(request, text.toString())
      } catch (e: StructuredResultException) {
        throw TransportFailure(AiError.StructuredParsing(e.schema, e.errorCode), e)
      }
      return AttemptOutcome(result, usage, finishReason)
    }

    // Each pass is one attempt; the loop ends by returning after a success or by throwing.
    while (true) {
      try {
        val attempt = attemptOnce()
        collector.emit(AiEvent.Structured(attempt.result))
        attempt.usage?.let { collector.emit(AiEvent.Usage(it)) }
        collector.emit(AiEvent.Completed(attempt.finishReason))
        return
      } catch (error: Throwable) {
        // Cancellation is never treated as a retryable failure.
        if (error is CancellationException) throw error
        // V2 and undecided streams can resume; legacy cannot.
        val resumable = currentProtocolMode != StreamProtocolMode.LEGACY
        // HttpClientFailure is always retried; a TransportFailure is retried only when it allows
        // it.
        val retryable = error is HttpClientFailure ||
          (error is TransportFailure && error.retryAllowed)
        // A legacy stream cannot resume once output was shown.
        if (!retryable || (!resumable && sawOutputEvent)) {
          throw error
        }
        redialCount += 1
        if (!runner.networkMonitor.isOnline()) {
          collector.emit(
            AiEvent.Recovering(
              AiRecoveryState.WAITING_FOR_NETWORK,
              redialCount,
              null,
            ),
          )
          val networkMonitor = runner.networkMonitor
          // Waits for an online signal, or for the monitor to close, only while the monitor is
          // registered and open; otherwise it proceeds at once.
          if (!networkMonitor.isOnline() && networkMonitor.registered.get() && !networkMonitor.closed.get()) {
            networkMonitor.online.first { online -> online || networkMonitor.closed.get() }
          }
        }
        val previousDelay = reconnectDelayMillis
        // The first limit is 500, giving 250–500 ms. After a 400 ms backoff the limit is 1,200,
        // giving 250–1,200 ms. Neither the limit nor the backoff ever exceeds 3,000 ms.
        val limit = if (previousDelay == null) 500L else (previousDelay * 3).coerceAtMost(3000L)
        val backoff = Random.nextLong(limit + 1).coerceIn(250L, 3000L)
        reconnectDelayMillis = backoff
        val retryAfter = (error as? TransportFailure)?.retryAfterMillis
        // A server hint can lengthen the wait but never shortens it below the backoff.
        val delayMillis = maxOf(backoff, retryAfter ?: 0L)
        // The event reports the server's hint, not the actual delay.
        collector.emit(
          AiEvent.Recovering(
            if (error is TransportFailure && error.serviceBusy) {
              AiRecoveryState.SERVICE_BUSY_RETRYING
            } else {
              AiRecoveryState.RECONNECTING
            },
            redialCount,
            retryAfter,
          ),
        )
        delay(delayMillis)
        // Resumable streams sign with lastSeq and the resume flag; legacy ones start over from 0.
        currentRequest = requestForAttempt(
          request, runner, traceId, reauthorize, httpRequest.headers,
          httpRequest, baseHeaders, if (resumable) lastSeq else 0L, resumable)
      }
    }
  }

  /**
   * Builds a fresh request for each attempt, with a new random attempt id. URL, method, body,
   * timeouts and cache setting are copied from httpRequest.
   */
  private suspend fun requestForAttempt(
    request: AiRequest,
    runner: OpenAiCompatibleStreamRunner,
    traceId: String,
    reauthorize: (suspend (GatewayRequestSigningContext) -> Map<String, String>?)?,
    headers: Map<String, String>,
    httpRequest: StreamingHttpRequest,
    baseHeaders: LinkedHashMap<String, String>,
    lastEventId: Long,
    resume: Boolean,
  ): StreamingHttpRequest {
    val attemptRequestId = UUID.randomUUID().toString()
    val context = GatewayRequestSigningContext(
      request.logicalOperationId, attemptRequestId, traceId, lastEventId)
    // When reauthorize is absent or returns null, the original request headers are reused.
    val attemptHeaders = (reauthorize?.invoke(context) ?: headers)
    return StreamingHttpRequest(
      httpRequest.url,
      httpRequest.method,
      v2RequestHeaders(baseHeaders, attemptHeaders, context, resume),
      httpRequest.body,
      httpRequest.connectTimeoutMillis,
      httpRequest.readTimeoutMillis,
      httpRequest.useCaches,
    )
  }
}
