/*
 * Emits label text for the keyboard AI UI from up to three held strings, and classId picks the
 * layout. Body 0 builds a centered row node by hand: it creates or reuses a layout node and
 * applies the measure policy, composition locals, key hash and modifier. It then emits the first
 * string, a separator and the second string, plus a spacer and a muted note when third is
 * non-null. Any other classId emits one Text: first, a blank line, then second, or third when
 * second is blank. Both bodies skip their group when shouldExecute reports no relevant change.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import kotlin.io.CloseableKt

/** Text content built from three strings; [classId] 0 shows a direction row, otherwise a two-part text. */
class KeyboardAiLabelsLambda(
    @JvmField val classId: Int,
    @JvmField val first: String,
    @JvmField val second: String,
    @JvmField val third: String?,
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // When shouldExecute returns false, the else branch jumps past the whole row group
                // and nothing below runs.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val companion = Modifier.Companion
                    // Pads the row by 10 dp horizontally.
                    val modifier = OffsetKt.`padding_VpY3zN4$default`(companion, 10f, 0.0f, 2)
                    val vertical = Alignment.CenterVertically
                    // Children are packed at the row's center and centered vertically.
                    val policy = RowKt.rowMeasurePolicy(Arrangement.Center, vertical, composer, 54)
                    // Key hash, local scope and materialized modifier are taken before the node
                    // starts, because the setters below apply them to that node.
                    val hashCode = composer.compositeKeyHashCode.hashCode()
                    val map = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // Opens the row's node group; it must be matched by the end(true) after the
                    // children, or the composer's group stack goes out of balance.
                    composer.startReusableNode()
                    // On first composition a new layout node is created; on recomposition the
                    // existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // set_impl writes to the node only when the value differs from the stored one,
                    // while init_impl sets the key hash only on a newly created node.
                    Updater.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, hashCode, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    val keyboardText = KeyboardAiStyleKt.getKeyboardText()
                    val sp = CloseableKt.getSp(12)
                    val weight = FontWeight.SemiBold
                    // First label: 12 sp, semibold, in the keyboard text color.
                    TextKt.Text_Nvy7gAk(
                        first, null, keyboardText, sp, null, weight, null, 0L, null, null, 0L, 0,
                        false, 1, 0, null, composer, 1597440, 24576, 245674
                    )
                    // A fixed separator string at 13 sp in the same color sits between the two
                    // labels.
                    TextKt.Text_Nvy7gAk(
                        "  \u21c4  ", null, KeyboardAiStyleKt.getKeyboardText(),
                        CloseableKt.getSp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer,
                        24582, 0, 262122
                    )
                    val keyboardText1 = KeyboardAiStyleKt.getKeyboardText()
                    val sp1 = CloseableKt.getSp(12)
                    // Second label matches the first in size, weight and color.
                    TextKt.Text_Nvy7gAk(
                        second, null, keyboardText1, sp1, null, weight, null, 0L, null, null, 0L, 0,
                        false, 1, 0, null, composer, 1597440, 24576, 245674
                    )
                    val note = third
                    // Null and non-null notes get replace groups with distinct keys, so the
                    // composer can tell the two shapes apart when third switches. The null branch
                    // opens and closes an empty group.
                    if (note == null) {
                        composer.startReplaceGroup(1115149735)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1115149736)
                        // An 8 dp spacer sets the note apart, and the note is drawn at 10 sp in
                        // the muted color.
                        OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 8f))
                        TextKt.Text_Nvy7gAk(
                            note, null, KeyboardAiStyleKt.getKeyboardMuted(), CloseableKt.getSp(10),
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122
                        )
                        composer.end(false)
                    }
                    // Closes the node group opened by startReusableNode.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Example: first "Tone", second "" and third "Try again" produce "Tone\n\nTry
                    // again". A non-blank second would replace the third.
                    val builder = StringBuilder().append(first).append("\n\n")
                    val body = second
                    // The style is the theme's bodySmall from LocalTypography, copied with one sp
                    // value overridden to 18.
                    TextKt.Text_Nvy7gAk(
                        builder.append(if (body.isBlank()) third else body).toString(), null, 0L, 0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        TextStyle.`copy_p1EtxEg$default`(
                            (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall,
                            0L, 0L, null, null, 0L, CloseableKt.getSp(18), null, null, 16646143
                        ),
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
