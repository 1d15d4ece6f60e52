/*
 * Renders one of two composable bodies, chosen by classId, when invoked with a composer and an Int
 * of changed flags. The key form (classId 0) emits a Box layout node, centered, that shows the
 * key's icon or, if there is no icon, its label. It also shows an optional hint in the top-end
 * corner, tinted with the palette's hint color. The text form (classId 1) captures size and
 * content in a remembered lambda and provides a content color and text style around it. Both forms
 * skip to the group end when the composer reports there is nothing to execute.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.`AlertDialogKt$$ExternalSyntheticLambda12`
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.internal.`Icons$Filled`
import androidx.compose.material3.tokens.FabBaselineTokens
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import kotlin.io.CloseableKt
import okhttp3.internal.`_UtilJvmKt$$ExternalSyntheticLambda0`

class ProductKeyContentLambda : Function2<Any?, Any?, Any?> {
    // Selects which composable body this instance renders.
    val classId: Int
    /**
     * In the key form this tints the icon and the label. In the text form it is the content color
     * that gets provided.
     */
    val color: Long
    /**
     * Holds the MiniKeyboardKey or the TextStyle, and invoke casts it back according to classId.
     */
    val item: Any
    /**
     * In the key form this is the base size for the label and hint fonts. In the text form it is
     * captured into the wrapped content lambda.
     */
    val size: Float
    /**
     * Holds the palette in the key form or the content lambda in the text form.
     */
    val extra: Any

    constructor(color: Long, style: TextStyle, size: Float, content: ComposableLambdaImpl) {
        classId = 1
        val containerHeight = FabBaselineTokens.ContainerHeight
        this.color = color
        item = style
        this.size = size
        extra = content
    }

    constructor(key: MiniKeyboardKey, color: Long, size: Float, palette: MojikeyImeSemanticPalette) {
        classId = 0
        item = key
        this.color = color
        this.size = size
        extra = palette
    }

    override fun invoke(p: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val key = item as MiniKeyboardKey
                val palette = extra as MojikeyImeSemanticPalette
                val composer = p as ComposerImpl
                val changed = p2 as Int
                // The body runs unless the low two bits of changed equal 2 and the composer
                // permits skipping. The skipToGroupEnd call in the else branch keeps the group
                // structure consistent when the body is skipped.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val measurePolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap: PersistentCompositionLocalHashMap = composer.currentCompositionLocalScope()
                    val modifier = ZIndexModifierKt.materializeModifier(composer, Modifier)
                    val constructor = ComposeUiNode.Constructor
                    // Creates a new node while inserting and otherwise reuses the existing one.
                    // Its measure policy, composition locals, key hash and modifier are then
                    // written to it, and the node is closed by end(true) near the end of this
                    // branch.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, modifier, ComposeUiNode.SetModifier)
                    val icon: ImageVector? = key.icon
                    val keyColor = color
                    val iconResult: Unit?
                    if (icon == null) {
                        // Each branch opens and closes a replace group under its own key, so the
                        // icon case and the no-icon case keep separate slots.
                        composer.startReplaceGroup(205841204)
                        composer.end(false)
                        iconResult = null
                    } else {
                        composer.startReplaceGroup(205841205)
                        // The icon fills half the box in each dimension, is tinted with the key
                        // color and has no content description.
                        IconKt.Icon_ww6aTOc_2(icon, null, SizeKt.fillMaxSize(Modifier, 0.5f), keyColor, composer, 432, 0)
                        composer.end(false)
                        iconResult = Unit
                    }
                    // Falls back to the text label when the key has no icon.
                    if (iconResult == null) {
                        composer.startReplaceGroup(-1933014854)
                        val label = key.label
                        // If a key has neither an icon nor a label, this path reports "Required
                        // value was null." and invoke returns null instead of Unit.
                        if (label == null) {
                            `_UtilJvmKt$$ExternalSyntheticLambda0`.`m$1`("Required value was null.")
                            return null
                        }
                        // The label uses size directly as its font size, with medium weight, and
                        // is limited to one line.
                        TextKt.Text_Nvy7gAk(
                            label, null, keyColor, CloseableKt.pack(size, 4294967296L), null,
                            FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 1, 0, null, composer, 1572864,
                            24576, 245674
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1933022697)
                        composer.end(false)
                    }
                    val hint = key.hint
                    if (hint == null) {
                        composer.startReplaceGroup(206331190)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(206331191)
                        val alignment = Alignment.TopEnd
                        // Aligns the hint to the box's top-end corner and pads it by 1 at the top
                        // and 2 at the end.
                        val hintModifier = OffsetKt.`padding_qDBjuR0$default`(
                            with(BoxScopeInstance) { Modifier.align(alignment) }, 0.0f, 1f, 2f, 0.0f, 9
                        )
                        val hintColor = MojikeyImeSemanticPaletteKt.toComposeColor(palette.keyHint)
                        // The font size is 52% of size and the line height is 56%, and each is
                        // raised to at least 4. For size 6 that gives 3.12 and 3.36, both raised
                        // to 4. For size 20 it gives 10.4 and 11.2, which are used as they are.
                        val scaledSize = 0.52f * size
                        val fontSize = CloseableKt.pack(if (scaledSize < 4.0f) 4.0f else scaledSize, 4294967296L)
                        val scaledLineHeight = size * 0.56f
                        val lineHeight = CloseableKt.pack(if (!(scaledLineHeight < 4.0f)) scaledLineHeight else 4.0f, 4294967296L)
                        // The hint is drawn in bold on one line, using the clamped line height
                        // computed above.
                        TextKt.Text_Nvy7gAk(
                            hint, hintModifier, hintColor, fontSize, null, FontWeight.Bold, null, 0L,
                            null, null, lineHeight, 0, false, 1, 0, null, composer, 1572864, 24576, 243624
                        )
                        composer.end(false)
                    }
                    // Closes the layout node opened by startReusableNode.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val style = item as TextStyle
                val containerHeight = FabBaselineTokens.ContainerHeight
                val content = extra as ComposableLambdaImpl
                val composer = p as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Captures size and content in a lambda that rememberComposableLambda keeps
                    // across recompositions under a fixed key.
                    val wrappedContent = Thread_jvmKt.rememberComposableLambda(
                        -1767363041,
                        `AlertDialogKt$$ExternalSyntheticLambda12`(size, content), composer
                    )
                    `Icons$Filled`.ProvideContentColorTextStyle_3J_VO9M(color, style, wrappedContent, composer, 384)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
