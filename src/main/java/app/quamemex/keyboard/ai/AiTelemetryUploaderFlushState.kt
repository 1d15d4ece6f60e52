/*
 * Keeps the local state of a suspended uploader.flush call so that the flush can continue later.
 * invokeSuspend re-enters flush and passes this object back in.
 */
package app.quamemex.keyboard.ai

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AiTelemetryUploaderFlushState(
    private val uploader: AiTelemetryUploader,
    completion: Continuation<Any?>?,
) :
    ContinuationImpl(completion) {
    var label =
        0
    var result: Any? = null
    var savedInt0: Int =
        0
    var savedInt1: Int =
        0
    var savedList0: List<*>? = null
    var savedLong0: Long =
        0
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit marks the call as a resumption, and the low bits still hold the
        // step label.
        label = label or Int.MIN_VALUE
        return uploader.flush(0, this)
    }
}
