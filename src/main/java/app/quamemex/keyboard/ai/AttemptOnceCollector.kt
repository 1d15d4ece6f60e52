/*
 * Checks one streaming HTTP attempt's response head and body, then passes the server-sent events
 * to the runner. A single Response event must come before any Bytes. A 200 needs an event-stream
 * content type and exactly one attach ID value, which goes to onAttachId. Bodies of other statuses
 * are kept in httpErrorBody for error-code extraction. A 200 body is counted against a 1 MiB cap,
 * split into lines by SseParser, and each event is handed to runner.processSse with the caller's
 * shared Ref state. Once processSse sets done, EndOfSseStream is thrown to stop collection.
 */
package app.quamemex.keyboard.ai

import java.io.ByteArrayOutputStream
import java.util.TreeMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * The Ref and StringBuilder parameters belong to the caller and outlive this collector. Here it
 * writes only responseStatus, responseHeaders, successBodyBytes, httpErrorBody and the parser's
 * pending bytes. The rest are passed through to processSse untouched.
 */
private class AttemptOnceCollector(
        private val responseStatus: Ref.ObjectRef<Int?>,
        private val responseHeaders:
            Ref.ObjectRef<TreeMap<String, List<String>>>,
        private val onAttachId: (String) -> Unit,
        private val httpErrorBody: ByteArrayOutputStream,
        private val runner: OpenAiCompatibleStreamRunner,
        private val successBodyBytes: Ref.LongRef,
        private val sseParser: SseParser,
        private val done: Ref.BooleanRef,
        private val protocolMode: Ref.ObjectRef<Any?>,
        private val lastEventId: Ref.LongRef,
        private val v2State: Ref.ObjectRef<Any?>,
        private val flow: FlowCollector<Any?>,
        private val request: AiRequest,
        private val v2PreviewContent: StringBuilder,
        private val v2TerminalResult: Ref.ObjectRef<Any?>,
        private val v2TerminalError: Ref.ObjectRef<Any?>,
        private val v2TerminalRetryAllowed: Ref.BooleanRef,
        private val v2TerminalRetryAfterMillis: Ref.ObjectRef<Any?>,
        private val v2TerminalStatus: Ref.ObjectRef<Any?>,
        private val contentEmitted: Ref.BooleanRef,
        private val displayContent: StringBuilder,
        private val finishReason: Ref.ObjectRef<Any?>,
        private val usage: Ref.ObjectRef<Any?>,
) : FlowCollector<StreamingHttpEvent> {
    override suspend fun emit(value: StreamingHttpEvent) {
        when (value) {
            is StreamingHttpEvent.Response -> {
                // Status and headers are stored once per attempt, and the Bytes branch depends on
                // them, so a second Response is rejected.
                if (responseStatus.element != null) {
                    throw AiError.Protocol("duplicate_http_response")
                }
                // The range 100 until 600 accepts 100 through 599.
                if (value.status !in 100 until 600) {
                    throw AiError.Protocol("invalid_http_status")
                }
                responseStatus.element = value.status
                responseHeaders.element = value.headers
                val contentType = headerValue("Content-Type", value.headers)
                // Only the media type before any parameters is compared. "text/event-stream;
                // charset=utf-8" passes. A missing header makes the chain null rather than true,
                // so it fails like "application/json".
                if (
                    value.status == 200 &&
                        (contentType?.substringBefore(';')?.trim()?.equals(
                            "text/event-stream",
                            ignoreCase = true,
                        ) !=
                            true)
                ) {
                    throw AiError.Protocol("invalid_stream_content_type")
                }
                if (value.status == 200) {
                    val attachHeaders =
                        value.headers.entries.filter {
                            // The map keys are matched case-insensitively, so the same header name
                            // stored under two casings gives two entries and is rejected below as
                            // a duplicate.
                            it.key.equals("X-Mojikey-Attach-ID", ignoreCase = true)
                        }
                    if (attachHeaders.isEmpty()) throw AiError.Protocol("missing_attach_id")
                    // Rejects two matching entries, one entry with two values, or one value
                    // containing a comma that could hold several IDs.
                    if (
                        attachHeaders.size != 1 ||
                            attachHeaders.single().value.size != 1 ||
                            ',' in attachHeaders.single().value.single()
                    ) {
                        throw AiError.Protocol("duplicate_attach_id")
                    }
                    // The value is trimmed before the pattern check, so surrounding spaces do not
                    // cause rejection.
                    val attachId = attachHeaders.single().value.single().trim()
                    if (!ATTACH_ID_PATTERN.matches(attachId)) {
                        throw AiError.Protocol("invalid_attach_id")
                    }
                    onAttachId(attachId)
                }
            }
            is StreamingHttpEvent.Bytes -> {
                val status = responseStatus.element ?: throw AiError.Protocol("body_before_http_response")
                if (status != 200) {
                    // The error body is capped at 65,536 bytes. With 65,000 already buffered,
                    // remaining is 536, so a 1,000-byte chunk writes 536 bytes and then throws
                    // Http with whatever code the truncated body yields. A body that stays under
                    // the cap throws nothing here.
                    val remaining = 65_536 - httpErrorBody.size()
                    if (remaining > 0) httpErrorBody.write(value.value, 0, minOf(remaining, value.value.size))
                    if (value.value.size > remaining) {
                        val bytes = httpErrorBody.toByteArray()
                        val providerCode = runner.providerErrorCode(bytes)
                        throw AiError.Http(status, providerCode)
                    }
                } else {
                val bodyBytes = value.value
                val bodyByteSize = bodyBytes.size.toLong()
                // Written as a subtraction against the remaining allowance so the sum is never
                // formed. With 1,048,000 bytes counted, 576 remain, and a 600-byte chunk fails
                // before being counted.
                if (bodyByteSize > 1_048_576L - successBodyBytes.element) {
                    throw AiError.Protocol("response_too_large")
                }
                successBodyBytes.element += bodyBytes.size
                // The parser must not be fed after it reports finished.
                check(!sseParser.isFinished) { "SSE parser is already finished" }
                // Split the buffered bytes into lines (LF or CRLF) and keep the unterminated tail pending.
                val events: List<SseEvent> =
                    if (bodyBytes.isEmpty()) {
                        emptyList()
                    } else {
                        // pending holds the unterminated tail of the previous chunk, so a line
                        // split across chunks is rejoined before decoding.
                        val buffer = sseParser.pending + bodyBytes
                        val parsed = ArrayList<SseEvent>()
                        var lineStart = 0
                        for (index in buffer.indices) {
                            if (buffer[index] == '\n'.code.toByte()) {
                                val lineEnd =
                                    if (index > lineStart && buffer[index - 1] == '\r'.code.toByte()) {
                                        index - 1
                                    } else {
                                        index
                                    }
                                // Each line is decoded only once complete, so a multi-byte
                                // character split across chunks is rejoined first.
                                sseParser.processLine(
                                    SseParser.decode(buffer.copyOfRange(lineStart, lineEnd)),
                                    parsed,
                                )
                                lineStart = index + 1
                            }
                        }
                        // For a buffer "a\nbc", line "a" is processed and "bc" stays pending for
                        // the next chunk.
                        sseParser.pending = buffer.copyOfRange(lineStart, buffer.size)
                        parsed
                    }
                events.forEach { event ->
                    runner.processSse(
                        done = done,
                        protocolMode = protocolMode,
                        lastEventId = lastEventId,
                        v2State = v2State,
                        flow = flow,
                        request = request,
                        v2PreviewContent = v2PreviewContent,
                        v2TerminalResult = v2TerminalResult,
                        v2TerminalError = v2TerminalError,
                        v2TerminalRetryAllowed = v2TerminalRetryAllowed,
                        v2TerminalRetryAfterMillis = v2TerminalRetryAfterMillis,
                        v2TerminalStatus = v2TerminalStatus,
                        contentEmitted = contentEmitted,
                        displayContent = displayContent,
                        finishReason = finishReason,
                        usage = usage,
                        event = event,
                    )
                }
                // done is checked only after the whole chunk's events have gone through
                // processSse.
                if (done.element) throw EndOfSseStream
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
