/*
 * Holds the property side of stylesheet rules: a single set maps property names to SnyggValue, and
 * a multiple set groups several single sets under one rule. Reads go through a private lookup that
 * turns a missing name into SnyggUndefinedValue, and each typed accessor returns its default
 * whenever the stored value is not of the expected value class. The editor collects values in
 * insertion order through delegated properties keyed by the same names, and build copies them into
 * a set; plus lets a later set override an earlier one name by name.
 */
package org.fennetec.lib.snygg

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.TextUnit
import org.fennetec.lib.snygg.value.SnyggShapeValue
import org.fennetec.lib.snygg.value.SnyggSpSizeValue
import org.fennetec.lib.snygg.value.SnyggStaticColorValue
import org.fennetec.lib.snygg.value.SnyggUndefinedValue
import org.fennetec.lib.snygg.value.SnyggValue

/** The right side of a stylesheet entry. */
sealed interface SnyggPropertySet

/** Properties by name, e.g. "background" or "font-size". */
data class SnyggSinglePropertySet(val properties: Map<String, SnyggValue>) : SnyggPropertySet {
    /**
     * A missing name reads as SnyggUndefinedValue rather than null, so every accessor below gets a
     * non-null value to type-check.
     */
    private operator fun get(name: String): SnyggValue = properties[name] ?: SnyggUndefinedValue

    val background: SnyggValue get() = this["background"]
    val foreground: SnyggValue get() = this["foreground"]
    val backgroundImage: SnyggValue get() = this["background-image"]
    val contentScale: SnyggValue get() = this["content-scale"]
    val fontSize: SnyggValue get() = this["font-size"]
    val fontStyle: SnyggValue get() = this["font-style"]
    val fontWeight: SnyggValue get() = this["font-weight"]
    val src: SnyggValue get() = this["src"]

    /**
     * Only a SnyggStaticColorValue is used, so a missing value or any other kind, such as a
     * SnyggDefinedVarValue, yields default.
     */
    fun background(default: Color = Color.Unspecified): Color =
        (background as? SnyggStaticColorValue)?.color ?: default

    fun foreground(default: Color = Color.Unspecified): Color =
        (foreground as? SnyggStaticColorValue)?.color ?: default

    fun fontSize(default: TextUnit = TextUnit.Unspecified): TextUnit =
        (fontSize as? SnyggSpSizeValue)?.sp ?: default

    /**
     * Any value other than a SnyggShapeValue, including a missing one, falls back to
     * RectangleShape.
     */
    fun shape(): Shape = (this["shape"] as? SnyggShapeValue)?.shape ?: RectangleShape

    /** This set with [other]'s properties laid over it. */
    operator fun plus(other: SnyggSinglePropertySet) = SnyggSinglePropertySet(properties + other.properties)

    companion object {
        val Empty = SnyggSinglePropertySet(emptyMap())
    }
}

/** Several property sets under one rule, e.g. the sources of a font. */
data class SnyggMultiplePropertySets(val sets: List<SnyggSinglePropertySet>) : SnyggPropertySet

/** Builds a [SnyggSinglePropertySet]. */
class SnyggSinglePropertySetEditor {
    val properties = LinkedHashMap<String, SnyggValue>()

    var background: SnyggValue by PropertyDelegate("background")
    var foreground: SnyggValue by PropertyDelegate("foreground")
    var fontSize: SnyggValue by PropertyDelegate("font-size")
    var shape: SnyggValue by PropertyDelegate("shape")

    /**
     * Alpha is a fraction scaled to 0..255 and truncated: 0.5f gives (0.5 * 255).toInt() = 127.
     */
    fun rgbaColor(red: Int, green: Int, blue: Int, alpha: Float): SnyggStaticColorValue =
        SnyggStaticColorValue(Color(red, green, blue, (alpha * 255).toInt()))

    fun roundedCornerShape(percent: Int): SnyggShapeValue = SnyggShapeValue(RoundedCornerShape(percent))

    /**
     * toMap copies the builder's map, so later edits through this editor do not reach a set
     * already built.
     */
    fun build() = SnyggSinglePropertySet(properties.toMap())

    /**
     * Reads and writes go straight to the editor's properties map under name, so a delegated
     * property and a direct map entry with that name share one value.
     */
    private class PropertyDelegate(private val name: String) {
        operator fun getValue(editor: SnyggSinglePropertySetEditor, property: Any?): SnyggValue =
            editor.properties[name] ?: SnyggUndefinedValue

        operator fun setValue(editor: SnyggSinglePropertySetEditor, property: Any?, value: SnyggValue) {
            editor.properties[name] = value
        }
    }
}
