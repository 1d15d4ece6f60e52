package dev.garroren.fennetec.app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * featureId has no default, so input without it fails to decode.
 */
@Serializable
@SerialName("dev.garroren.fennetec.app.Routes.Product.Feature")
data class Feature(
    val featureId: String,
)
