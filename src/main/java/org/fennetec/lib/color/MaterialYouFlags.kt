/*
 * Groups the dynamic color settings for palette style, contrast level and spec version, each with
 * a default, into one serializable value.
 */
package org.fennetec.lib.color

import com.materialkolor.Contrast
import com.materialkolor.PaletteStyle
import com.materialkolor.dynamiccolor.ColorSpec.SpecVersion
import kotlinx.serialization.Serializable

@Serializable
data class MaterialYouFlags(
    val paletteStyle: PaletteStyle = PaletteStyle.Neutral,
    val contrastLevel: Contrast = Contrast.Default,
    val specVersion: SpecVersion = SpecVersion.Default,
)
