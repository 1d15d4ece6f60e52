/*
 * Holds the outcome of a verification start; toString hides devCode.
 */
package app.quamemex.keyboard.product.auth

data class VerificationStartResult(
    val ok: Boolean,
    val devCode: String?,
    val retryAfterSeconds: Int?,
) {
    override fun toString(): String =
        "VerificationStartResult(" +
            "ok=$ok, " +
            "devCode=<redacted>, " +
            "retryAfterSeconds=$retryAfterSeconds" +
            ")"
}
