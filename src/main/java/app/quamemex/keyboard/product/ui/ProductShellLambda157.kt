/*
 * Packs four unrelated four-argument callbacks into one Function4 class and picks the body by
 * variant, with capture holding the one object that body needs. Variant 0 draws a small bold label
 * whose text depends on an added flag. Variant 1 starts a selection in a SelectionManager from a
 * point inside a layout. Variant 2 resolves a typeface for AndroidParagraphIntrinsics, and any
 * other variant builds an SQLiteCursor after binding a query's arguments. Arguments are cast to
 * the types each body expects, so passing the wrong kinds fails with a ClassCastException.
 */
package app.quamemex.keyboard.product.ui

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery
import android.graphics.Typeface

import androidx.compose.foundation.text.selection.`SelectionAdjustment$Companion$$ExternalSyntheticLambda0`
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.SizeKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteProgram

import app.mojikey.keyboard.R

import coil3.ImageLoader

import java.util.Objects

import kotlin.io.CloseableKt

/**
 * variant fixes the body for the object's whole life. capture must be a State for 0, a
 * SelectionManager for 1, an AndroidParagraphIntrinsics for 2 and a SupportSQLiteQuery otherwise.
 */
class ProductShellLambda157(val variant: Int, val capture: Any?) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        return when (variant) {
            0 -> {
                val colorState = capture as State<*>
                // p1 and p4 are ignored here. p2 picks the string: true shows the short added
                // label and false shows the add-persona prompt. p3 must be the running composer.
                val added = p2 as Boolean
                val composer = p3 as ComposerImpl
                val text = SizeKt.stringResource(
                    if (added) R.string.quamemex_market_added_short else R.string.quamemex_add_persona,
                    composer
                )
                val color = (colorState.value as Color).value.toLong()
                val fontSize = CloseableKt.getSp(9)
                val lineHeight = CloseableKt.getSp(11)
                TextKt.Text_Nvy7gAk(
                    text, null, color, fontSize, null, FontWeight.Bold, null, 0L, null, null, lineHeight, 0, false,
                    0, 0, null, composer, 1597440, 48, 260010
                )
                Unit
            }
            1 -> {
                val manager = capture as SelectionManager
                val isInTouchMode = p1 as Boolean
                val coordinates = p2 as LayoutCoordinates
                val offset = p3 as Offset
                val adjustment = p4 as `SelectionAdjustment$Companion$$ExternalSyntheticLambda0`
                // The size packs width and height as integers in the high and low 32 bits, while
                // the offset packs two float bit patterns. So the size halves are converted with
                // toInt and the offset halves with Float.fromBits.
                val size = coordinates.getSize_YbymL2g()
                val width = (size shr 32).toInt().toFloat()
                val height = (size and 0xffffffffL).toInt().toFloat()
                val packedValue = offset.packedValue
                val x = Float.fromBits((packedValue shr 32).toInt())
                // y is read only when x is in range. Both bounds are inclusive, so a point exactly
                // on the right or bottom edge counts as inside.
                val inBounds = if (0.0f <= x && x <= width) {
                    val y = Float.fromBits((packedValue and 0xffffffffL).toInt())
                    0.0f <= y && y <= height
                } else {
                    false
                }
                var position = offset.packedValue
                if (!inBounds) {
                    // Clamp the offset into the bounds of the layout
                    val xBits = (position shr 32).toInt()
                    // Each axis is clamped on its own. With width 100, an x of -5 becomes 0, an x
                    // of 130 becomes 100, and an x of 40 stays 40.
                    var clampedX = width
                    if (Float.fromBits(xBits) < 0.0f) {
                        clampedX = 0.0f
                    } else if (!(Float.fromBits(xBits) > width)) {
                        clampedX = Float.fromBits(xBits)
                    }
                    val yBits = (position and 0xffffffffL).toInt()
                    var clampedY = height
                    if (Float.fromBits(yBits) < 0.0f) {
                        clampedY = 0.0f
                    } else if (!(Float.fromBits(yBits) > height)) {
                        clampedY = Float.fromBits(yBits)
                    }
                    // The y bits are masked so that a negative float's sign extension does not
                    // overwrite the x half.
                    position = (clampedX.toRawBits().toLong() shl 32) or
                        (clampedY.toRawBits().toLong() and 0xffffffffL)
                }
                val containerPosition = manager.convertToContainerCoordinates_R5De75A(coordinates, position)
                // Skip positions that resolve to an unspecified offset
                if ((0x7fffffff7fffffffL and containerPosition) != 9205357640488583168L) {
                    // Touch mode and the cleared previous layout are set before updateSelection
                    // runs, so that call already sees them.
                    manager.isInTouchMode = isInTouchMode
                    manager.previousSelectionLayout = null
                    manager.`updateSelection_jyLRC_s$foundation`(
                        containerPosition,
                        9205357640488583168L, false, adjustment
                    )
                    // After the selection, focus is requested and the toolbar is hidden and then
                    // refreshed.
                    FocusRequester.`requestFocus_3ESFkO8$default`(manager.focusRequester)
                    manager.showToolbar = false
                    manager.updateSelectionToolbar()
                    manager.isLongPressOrClickSelection = true
                }
                Unit
            }
            2 -> {
                val intrinsics = capture as AndroidParagraphIntrinsics
                val family = p1 as FontFamily?
                val weight = p2 as FontWeight
                val style = p3 as FontStyle
                val synthesis = p4 as FontSynthesis
                val result: TypefaceResult = (intrinsics.fontFamilyResolver as FontFamilyResolverImpl)
                    .resolve_DPcqOEQ(family, weight, style.value, synthesis.value)
                val typeface: Typeface
                // An Immutable result gives its Typeface directly. Any other result is wrapped
                // together with the previous resolvedTypefaces value, the wrapper becomes the new
                // resolvedTypefaces, and the typeface is read from the wrapper's extras.
                if (result !is TypefaceResult.Immutable) {
                    // Track non-final results so the paragraph can notice later typeface changes
                    val holder = ImageLoader.Builder(result, intrinsics.resolvedTypefaces)
                    intrinsics.resolvedTypefaces = holder
                    typeface = holder.extras as Typeface
                } else {
                    typeface = result.value as Typeface
                }
                typeface
            }
            else -> {
                // p1 is ignored. The captured query binds its arguments onto the framework
                // SQLiteQuery before the cursor is created over that same query object, so the
                // cursor runs with the bound values.
                val query = capture as SupportSQLiteQuery
                val driver = p2 as SQLiteCursorDriver
                val editTable = p3 as String?
                val sqliteQuery = p4 as SQLiteQuery
                query.bindTo(FrameworkSQLiteProgram(Objects.requireNonNull(sqliteQuery)))
                SQLiteCursor(driver, editTable, sqliteQuery)
            }
        }
    }
}
