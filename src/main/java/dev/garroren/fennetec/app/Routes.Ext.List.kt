/*
 * Defines a serializable route class with the ext/list deeplink path, holding a screen type and an
 * optional update flag.
 */
package dev.garroren.fennetec.app

import dev.garroren.fennetec.app.ext.ExtensionListScreenType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Deeplink(path = "ext/list")
@Serializable
@SerialName("dev.garroren.fennetec.app.Routes.Ext.List")
data class List(
    val type: ExtensionListScreenType,
    val showUpdate: Boolean? = null,
)
