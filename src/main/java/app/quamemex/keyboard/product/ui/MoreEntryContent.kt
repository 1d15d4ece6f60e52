/*
 * Renders one of several small composable blocks chosen by classId, drawing each from the single
 * stored entry. Block 0 lays out a centered column holding a palette-tinted icon and a label.
 * Blocks 1 to 3 draw icon boxes for text context menus, and block 4 shows an error message naming
 * a missing property. Blocks 5 and above show the text of a suggestion or input candidate. Each
 * block checks the composer's changed flags first and skips to the group end when nothing needs
 * redrawing.
 */
package app.quamemex.keyboard.product.ui

import android.app.RemoteAction
import android.graphics.drawable.Drawable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt
import androidx.compose.foundation.text.contextmenu.internal.TextContextMenuHelperApi28
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextAlign

import app.quamemex.keyboard.engine.InputCandidate

import dev.garroren.fennetec.ime.nlp.SuggestionCandidate

/**
 * Small composable content blocks sharing one class; [classId] picks the block
 * and [entry] is the value it renders.
 */
class MoreEntryContent(
    private val classId: Int,
    private val entry: Any?,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * The first argument is used only by block 1, as a Color. The result is always Unit, and the
     * casts of entry and p1 fail if they do not match the chosen block.
     */
    override fun invoke(p1: Any?, composer: Any?, changed: Any?): Any? {
        when (classId) {
            0 -> {
                val composerImpl = composer as ComposerImpl
                val changedFlags = (changed as Number).toInt()
                // Without parameters of its own, a block runs unless the flags masked with 0x11
                // equal 16. For example, flags 16 skip, while flags 0 or 17 compose.
                if (composerImpl.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    val companion = Modifier.Companion
                    // The column fills the available size, with 6 of horizontal padding and 10 of
                    // vertical padding around the icon and label.
                    val modifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxSize(companion, 1.0f), 6f, 10f)
                    val horizontal = Alignment.CenterHorizontally
                    val vertical = Arrangement.Center
                    val moreEntry = entry as ProductMoreEntry
                    // Children are centered vertically by the arrangement and horizontally by the
                    // alignment.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(vertical, horizontal, composerImpl, 54)
                    // The key hash, composition locals and materialized modifier are read before
                    // the node starts so they can be written onto it.
                    val compositeKeyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val localMap = composerImpl.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composerImpl, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // Column layout node with the icon and label as children.
                    composerImpl.startReusableNode()
                    // A new layout node is created only while the composer is inserting. On
                    // recomposition, the existing node is reused.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    // The measure policy, locals, key hash and modifier are pushed onto the node
                    // through the updaters. The key hash is written only at initialization.
                    Updater.set_impl(composerImpl, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composerImpl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composerImpl, compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composerImpl, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composerImpl, materialized, ComposeUiNode.SetModifier)
                    val icon = moreEntry.icon
                    val paletteLocal = LocalQuameMexAppPalette
                    // The icon tint comes from the app palette's primary color, and the label
                    // below reads onBackground from the same composition local.
                    val primary = (composerImpl.consume(paletteLocal) as QuameMexAppPalette).primary
                    IconKt.Icon_ww6aTOc_2(icon, null, SizeKt.size_3ABfNKs(companion, 29f), primary, composerImpl, 432, 0)
                    OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(companion, 9f))
                    val label = androidx.compose.ui.geometry.SizeKt.stringResource(moreEntry.labelRes, composerImpl)
                    val labelLarge = (composerImpl.consume(TypographyKt.LocalTypography) as Typography).labelLarge
                    // Draws the entry's label string resource in the labelLarge style of the
                    // current typography.
                    TextKt.Text_Nvy7gAk(
                        label, null, (composerImpl.consume(paletteLocal) as QuameMexAppPalette).onBackground, 0L, null,
                        null, null, 0L, null, TextAlign(3), 0L, 2, false, 2, 0, labelLarge, composerImpl, 0, 24960,
                        109562,
                    )
                    // Ends the reusable node started above, closing the column before control
                    // returns.
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                // Block 1 takes its icon color from the first argument, converted to the Long that
                // the icon box expects.
                val color = (p1 as Color).value.toLong()
                val composerImpl = composer as ComposerImpl
                var changedFlags = (changed as Number).toInt()
                // If the caller gave no information about the color, 4 is recorded when it changed
                // and 2 when it did not.
                if ((changedFlags and 6) == 0) {
                    changedFlags = changedFlags or (if (composerImpl.changed(color)) 4 else 2)
                }
                // Skips only when the flags masked with 0x13 equal 18, that is, when the color is
                // unchanged and the low bit is clear.
                if (composerImpl.shouldExecute((changedFlags and 0x13) != 18, changedFlags and 1)) {
                    // Shifting the flags left by 3 and masking with 0x70 moves the color's bits
                    // into the slot of the icon box's second parameter. For example, flags 4
                    // become 32.
                    DefaultTextContextMenuDropdownProvider_androidKt.IconBox_RPmYEkk(
                        (entry as TextContextMenuItem).leadingIcon,
                        color, composerImpl, (changedFlags shl 3) and 0x70,
                    )
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composerImpl = composer as ComposerImpl
                val changedFlags = (changed as Number).toInt()
                if (composerImpl.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    // Block 2 draws a Drawable entry, and block 3 below draws the icon taken from
                    // a RemoteAction entry.
                    val drawable = entry as Drawable
                    TextContextMenuHelperApi28.IconBox(drawable, composerImpl, 48)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composerImpl = composer as ComposerImpl
                val changedFlags = (changed as Number).toInt()
                if (composerImpl.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    val actionIcon = (entry as RemoteAction).icon
                    TextContextMenuHelperApi28.IconBox(actionIcon, composerImpl, 48)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composerImpl = composer as ComposerImpl
                val changedFlags = (changed as Number).toInt()
                if (composerImpl.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    val padding = 8f
                    // Start, end and bottom get 8 of padding, and top is passed as 0.
                    val modifier = OffsetKt.`padding_qDBjuR0$default`(
                        Modifier.Companion, padding, 0.0f, padding, padding, 2,
                    )
                    // A null entry is printed as "null" inside the message, because Kotlin string
                    // concatenation accepts null. The text is drawn in the error color of the
                    // current color scheme.
                    TextKt.Text_Nvy7gAk(
                        "Required property '" + (entry as String?) + "' does not exist", modifier,
                        (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error, 0L, null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 48, 0, 262136,
                    )
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composerImpl = composer as ComposerImpl
                val changedFlags = (changed as Number).toInt()
                if (composerImpl.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    // Shows the suggestion candidate's text as a plain string with all other text
                    // options left at their defaults.
                    TextKt.Text_Nvy7gAk(
                        (entry as SuggestionCandidate).text.toString(), null, 0L, 0L, null,
                        null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142,
                    )
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composerImpl = composer as ComposerImpl
                val changedFlags = (changed as Number).toInt()
                if (composerImpl.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
                    // Any classId above 5 lands here and requires the entry to be an
                    // InputCandidate.
                    TextKt.Text_Nvy7gAk(
                        (entry as InputCandidate).text, null, 0L, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142,
                    )
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
