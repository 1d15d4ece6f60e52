package org.fennetec.lib.snygg.value

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** A value of a theme property. */
sealed interface SnyggValue

data class SnyggStaticColorValue(val color: Color) : SnyggValue

data class SnyggUriValue(val uri: String) : SnyggValue

/** [fontStyle] is the value of a Compose `FontStyle` (0 normal, 1 italic). */
data class SnyggFontStyleValue(val fontStyle: Int) : SnyggValue

data class SnyggFontWeightValue(val fontWeight: FontWeight) : SnyggValue

data class SnyggSpSizeValue(val sp: TextUnit) : SnyggValue

data class SnyggDpSizeValue(val dp: Dp) : SnyggValue

data class SnyggShapeValue(val shape: Shape) : SnyggValue

data class SnyggContentScaleValue(val contentScale: ContentScale) : SnyggValue

/** A reference to a variable of the stylesheet's defines rule. */
data class SnyggDefinedVarValue(val key: String) : SnyggValue

data object SnyggUndefinedValue : SnyggValue
