package app.quamemex.keyboard.product.abuse

import kotlinx.serialization.Serializable

/**
 * With only a category, appVersion stays null; passing a description too selects the
 * version-stamping constructor.
 */
@Serializable
data class AbuseReportRequest(
    val category: String,
    val description: String? = null,
    val appVersion: String? = null,
) {
    // Stamps the request with the app version it was sent from.
    constructor(category: String, description: String?) : this(category, description, "0.1.3")
}
