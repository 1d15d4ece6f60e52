package dev.garroren.fennetec.app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * actionId has no default, so input without it fails to decode.
 */
@Serializable
@SerialName("dev.garroren.fennetec.app.Routes.Product.Commercial")
data class Commercial(
    val actionId: String,
)
