/*
 * Builds one of three small scaled layouts for the product shell. Each layout is wrapped in a
 * single layout node that is created on first composition and reused afterwards. The vertical
 * call-to-action column uses scale for its padding, text sizes and arrow size. The two 56-wide key
 * slots use scale only as an upward offset. Every branch handles the skip flags the same way, so
 * an unchanged call jumps to its group end.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.filled.ImageKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import app.mojikey.keyboard.R

import kotlin.io.CloseableKt
import kotlin.math.MathKt

/**
 * Scaled content slots, chosen by [kind]: 0 is the vertical "try now" label with an arrow,
 * 1 the "ABC" key label, any other value the backspace key icon.
 */
class ProductShellScaledSlotLambda(@JvmField val scale: Float, @JvmField val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * kind is a val, so an instance always takes the same branch, and its group structure stays
     * stable across recompositions.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val companion = Modifier
        when (kind) {
            0 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // Skip unless the parameters changed or the composer forbids skipping.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The column fills the slot and is padded only at the top and bottom. At scale
                    // 1.0 that is 56 above and 82 below, and at scale 1.5 it is 84 and 123.
                    val modifier = OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxSize(companion, 1.0f),
                            0.0f, 56 * scale, 0.0f, 82 * scale, 5)
                    val horizontal = Alignment.CenterHorizontally
                    // SpaceBetween pushes the stacked label to the top of the padded area and the
                    // arrow to the bottom.
                    val policy = ColumnKt.columnMeasurePolicy(Arrangement.SpaceBetween, horizontal, composer, 54)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // The node is created on insert and reused otherwise, and the Updater calls
                    // that follow configure it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    val chars = androidx.compose.ui.geometry.SizeKt.stringResource(R.string.quamemex_home_try_now,
                            composer).toCharArray()
                    // One character per line, so the label reads vertically
                    val builder = StringBuilder()
                    builder.append("")
                    var count = 0
                    // A newline goes before every character except the first, so a resource text
                    // of GO becomes G, newline, O. An empty resource gives an empty label.
                    for (c in chars) {
                        if (++count > 1) {
                            builder.append("\n")
                        }
                        builder.append(c)
                    }
                    builder.append("")
                    val label = builder.toString()
                    val white = Color.White
                    // At scale 1.0 each stacked letter gets a size of 37 with a 42 line height,
                    // and both grow together with scale.
                    val fontSize = CloseableKt.pack(37.0f * scale, 4294967296L)
                    val lineHeight = CloseableKt.pack(42.0f * scale, 4294967296L)
                    TextKt.Text_Nvy7gAk(label, null, white, fontSize, null, FontWeight.Black, null, 0L, null,
                            TextAlign(3), lineHeight, 0, false, 0, 0, null, composer, 1573248, 0, 258986)
                    // The arrow has no content description, so it is decorative. Its square side
                    // is 60 * scale, for example 72 at scale 1.2.
                    IconKt.Icon_ww6aTOc_2(ImageKt.getArrowForward(), null,
                            SizeKt.size_3ABfNKs(companion, 60 * scale), white, composer, 3120, 0)
                    // Closes the column node opened above.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The width is a fixed 56 and does not scale. Only the vertical offset below
                    // follows scale.
                    val modifier = SizeKt.width_3ABfNKs(companion, 56.0f)
                    // CenterStart keeps the label against the leading edge. The backspace branch
                    // mirrors this with CenterEnd.
                    val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.CenterStart, false)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    val weight = FontWeight.Bold
                    // The label is shifted 5 toward the end and raised by scale, for example 1.5
                    // up at scale 1.5.
                    TextKt.Text_Nvy7gAk("ABC", OffsetKt.offset_VpY3zN4(companion, 5.0f, -scale), 0L, 0L, null,
                            weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 1572870, 0, 262076)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modifier = SizeKt.width_3ABfNKs(companion, 56.0f)
                    // This branch is a trailing-aligned counterpart of the ABC slot. It uses the
                    // same fixed width but places the backspace icon at the end.
                    val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.CenterEnd, false)
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // The backspace icon is nudged 8.2 back toward the start and raised by scale.
                    // It has no content description.
                    IconKt.Icon_ww6aTOc_2(MathKt.getBackspace(), null,
                            OffsetKt.offset_VpY3zN4(companion, -8.2f, -scale), 0L, composer, 48, 8)
                    // Closes the box node for the backspace slot.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
