package dev.garroren.fennetec.app

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ExtListLambda id 2 repeats this serial name, so a rename must change both.
 */
@Serializable
@SerialName("dev.garroren.fennetec.app.Routes.Product.Onboarding")
object Onboarding
