/*
 * Emits the content of a reply action button: a centered box holding a column with an optional
 * icon above a bold single-line label. Colors come from the captured KeyboardAiControlColors and
 * are chosen by the primary and secondary flags. Sizes come from the optional metrics, with fixed
 * fallbacks. The box and column are UI nodes built directly through the composer, so their start
 * and end calls must stay paired and nested in this order.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class KeyboardAiUiLambda93(
    val icon: ImageVector?,
    val label: String,
    val primary: Boolean,
    val colors: KeyboardAiControlColors,
    val secondary: Boolean,
    val enabled: Boolean,
    val metrics: KeyboardReplyActionMetrics?,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val actionText = colors.actionText
        val actionSecondaryContent = colors.actionSecondaryContent
        var actionContent = colors.actionContent
        // The body runs unless the low two bits of changed equal 2 and the composer allows
        // skipping. In that case skipToGroupEnd keeps the earlier output.
        if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
            // Centered box node
            val boxPolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val boxKeyHash = composer.compositeKeyHashCode.hashCode()
            val boxLocals = composer.currentCompositionLocalMap
            val boxModifier = composer.materializeModifier(Modifier)
            composer.startReusableNode()
            // On first composition a new node is created. On recomposition the existing node at
            // this position is reused, and the Updater set calls apply only values that differ,
            // while init applies the key hash only at creation.
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(boxLocals, ComposeUiNode.SetResolvedCompositionLocals)
            Updater<ComposeUiNode>(composer).init(boxKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater<ComposeUiNode>(composer).set(boxModifier, ComposeUiNode.SetModifier)

            // Column node with 2.dp spacing, centered horizontally
            val columnPolicy: MeasurePolicy = columnMeasurePolicy(
                Arrangement.spacedBy(2.dp),
                Alignment.CenterHorizontally,
                composer,
                48
            )
            val columnKeyHash = composer.compositeKeyHashCode.hashCode()
            val columnLocals = composer.currentCompositionLocalMap
            val columnModifier = composer.materializeModifier(Modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(ComposeUiNode.Constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(columnPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(columnLocals, ComposeUiNode.SetResolvedCompositionLocals)
            Updater<ComposeUiNode>(composer).init(columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater<ComposeUiNode>(composer).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater<ComposeUiNode>(composer).set(columnModifier, ComposeUiNode.SetModifier)

            val localVector = icon
            // Null and non-null icons use different replace groups, so switching between them
            // replaces the group's content instead of reusing it.
            if (localVector == null) {
                composer.startReplaceGroup(511445262)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(511445263)
                // Disabled buttons draw both icon and label at 40 percent alpha.
                val contentAlpha = if (enabled) {
                    1.0f
                } else {
                    0.4f
                }
                // Primary takes precedence over secondary. When both are false, the plain action
                // text color is used.
                val tint = if (primary) {
                    actionContent
                } else {
                    if (secondary) {
                        actionSecondaryContent
                    } else {
                        actionText
                    }
                }
                // Icon size is metrics.iconSize, or 17 dp when metrics is null.
                Icon(
                    localVector,
                    label,
                    Modifier.size(metrics?.iconSize ?: 17.dp),
                    tint.copy(alpha = contentAlpha),
                    composer,
                    0,
                    0
                )
                composer.endReplaceGroup()
            }
            // The label color is chosen the same way as the icon tint, by overwriting
            // actionContent when the button is not primary.
            if (!primary) {
                actionContent = if (secondary) {
                    actionSecondaryContent
                } else {
                    actionText
                }
            }
            Text(
                label,
                null,
                actionContent.copy(alpha = if (enabled) 1.0f else 0.4f),
                if (icon == null) {
                    12.sp
                } else {
                    metrics?.labelSize ?: 10.sp
                },
                null,
                FontWeight.Bold,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                1,
                0,
                null,
                composer,
                1572864,
                24576,
                245674
            )
            // The first endNode closes the column and the second closes the box, matching the two
            // startReusableNode calls in reverse order.
            composer.endNode()
            composer.endNode()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
