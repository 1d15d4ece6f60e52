/*
 * Binds an int to a callback as a no-argument function; variant 0 discards the callback's result,
 * and any other variant returns it cast to Boolean.
 */
package dev.garroren.fennetec.ime.smartbar

class CandidateIntCallbackLambda(
    val value: Int,
    val variant: Int,
    val callback: (Int) -> Any?,
) : Function0<Any> {

    override fun invoke(): Any {
        when (variant) {
            0 -> {
                // Result of the callback is ignored
                this.callback(this.value)
                return Unit
            }
            else -> {
                return this.callback(this.value) as Boolean
            }
        }
    }
}
