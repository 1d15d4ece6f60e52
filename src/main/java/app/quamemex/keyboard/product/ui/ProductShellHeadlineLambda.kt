/*
 * Lays out a three-part headline (label, title, description) in a top-aligned Column whose
 * modifier arrives as the first argument of invoke. The captured compact flag drives every style
 * choice. In compact mode, colors are read from LocalQuameMexAppPalette and text sizes are
 * multiplied by scale. Otherwise the text is white at fixed sp sizes, with alpha applied to the
 * label and the description. The spacers between the three Text calls also shrink in compact mode.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight

import kotlin.io.CloseableKt

class ProductShellHeadlineLambda(
    @JvmField val label: String,
    @JvmField val compact: Boolean,
    @JvmField val scale: Float,
    @JvmField val title: String,
    @JvmField val description: String
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val modifier = p1 as Modifier
        val composer = p2 as ComposerImpl
        var changed = p3 as Int
        // If the caller left the modifier's change bits unset, compare the modifier with the
        // previous composition and record changed or unchanged, so the skip check below can use
        // it.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changed(modifier)) 4 else 2
        }
        // The body is skipped only when the modifier is known to be unchanged and the composer
        // permits skipping. Otherwise the column is rebuilt.
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
            val policy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val hashCode = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalScope()
            val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
            val constructor = ComposeUiNode.Constructor
            // On first composition a layout node is created, and on recomposition the existing one
            // is reused. The Updater calls then push the measure policy, locals, key hash and
            // modifier onto it. The node stays open until composer.end(true).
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
            val labelColor: Long
            if (compact) {
                // Each branch opens its own replace group, so toggling compact swaps a whole group
                // instead of misaligning slots. The non-compact branches read no composition
                // locals, so their groups are empty.
                composer.startReplaceGroup(-1048947623)
                labelColor = (composer.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).onSurfaceVariant
                composer.end(false)
            } else {
                composer.startReplaceGroup(-1048946780)
                composer.end(false)
                // On non-compact headers the label is white at 0.78 alpha, not a palette color.
                labelColor = Color.`copy_wmQWz5c$default`(0.78f, Color.White)
            }
            // Compact sizes scale: at scale 1.2 the label value is 13 * 1.2 = 15.6 and the title
            // value is 20.4 on a 25.2 line height. Non-compact sizes ignore scale and use fixed
            // sp.
            val labelSize = if (compact) CloseableKt.pack(13 * scale, 4294967296L) else CloseableKt.getSp(15)
            val medium = FontWeight.Medium
            TextKt.Text_Nvy7gAk(label, null, labelColor, labelSize, null, medium, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composer, 1572864, 0, 262058)
            // The gap under the label is 4 in compact mode and 8 otherwise. Unlike the text sizes,
            // it does not follow scale.
            val labelGap = if (!compact) 8f else 4f
            val companion = Modifier
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, labelGap))
            val titleColor: Long
            if (compact) {
                composer.startReplaceGroup(-1048937388)
                titleColor = (composer.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).onBackground
                composer.end(false)
            } else {
                composer.startReplaceGroup(-1048936906)
                composer.end(false)
                titleColor = Color.White
            }
            val titleSize = if (compact) CloseableKt.pack(17 * scale, 4294967296L) else CloseableKt.getSp(27)
            val titleLineHeight = if (compact) CloseableKt.pack(21 * scale, 4294967296L) else CloseableKt.getSp(32)
            val black = FontWeight.Black
            // The title and the description pass their limits in the same argument position. The
            // title passes a literal 1, and the description passes maxLines.
            TextKt.Text_Nvy7gAk(title, null, titleColor, titleSize, null, black, null, 0L, null, null,
                    titleLineHeight, 2, false, 1, 0, null, composer, 1572864, 24960, 239530)
            // The gap under the title is 2 in compact mode and 10 otherwise.
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, if (compact) 2f else 10f))
            val descriptionColor: Long
            if (compact) {
                composer.startReplaceGroup(-1048923303)
                descriptionColor = (composer.consume(LocalQuameMexAppPalette) as QuameMexAppPalette).onSurfaceVariant
                composer.end(false)
            } else {
                composer.startReplaceGroup(-1048922460)
                composer.end(false)
                descriptionColor = Color.`copy_wmQWz5c$default`(0.86f, Color.White)
            }
            val descriptionSize = if (compact) CloseableKt.pack(12 * scale, 4294967296L) else CloseableKt.getSp(14)
            val descriptionLineHeight = if (compact) CloseableKt.pack(16 * scale, 4294967296L) else CloseableKt.getSp(20)
            // In compact mode the description is held to one line, so it fits the smaller header.
            // Otherwise it may take two lines.
            val maxLines = if (compact) 1 else 2
            TextKt.Text_Nvy7gAk(description, null, descriptionColor, descriptionSize, null, null, null, 0L, null, null,
                    descriptionLineHeight, 2, false, maxLines, 0, null, composer, 0, 384, 239594)
            // Closes the layout node opened by startReusableNode. It must pair with that call, or
            // the composer's group structure breaks.
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
