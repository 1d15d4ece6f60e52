/*
 * Serializable data class holding a single string receipt identifier.
 */
package app.quamemex.keyboard.product.abuse

import kotlinx.serialization.Serializable

@Serializable
data class AbuseReportReceipt(
    val receiptId: String,
)
