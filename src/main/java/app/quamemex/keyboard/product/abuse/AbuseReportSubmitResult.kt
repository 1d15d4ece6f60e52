/*
 * Because the interface is sealed, an exhaustive when over it must handle Success with its receipt
 * id, SignedOut and Failure.
 */
package app.quamemex.keyboard.product.abuse

/**
 * Result of an abuse-report submission.
 */
sealed interface AbuseReportSubmitResult {
    data class Success(
        val receiptId: String,
    ) : AbuseReportSubmitResult

    data object SignedOut : AbuseReportSubmitResult

    /**
     * A failure carries only a retryable flag and no other detail.
     */
    data class Failure(
        val retryable: Boolean,
    ) : AbuseReportSubmitResult
}
