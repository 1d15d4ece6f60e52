/*
 * Supplies the item-content lambdas for lazy lists and grids: each class holds a list and, when
 * the lazy container calls it with an item scope, an index and the composer, renders the element
 * at that index. Every invoke follows the same sequence. It folds the scope and index into the
 * change flags and asks the composer whether the body must run. It then either emits the item
 * inside a replace group or skips to the group end so the earlier output is kept. Settings rows,
 * trial messages, documentation sections and checklist lines go into lists, while tool entries and
 * clipboard candidates go into grids.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quamemex.keyboard.engine.InputCandidate

/**
 * Renders one settings entry per list index as an InkLimeRuledRow, passing the entry's icon, its
 * resolved label string and its click callback unchanged.
 */
class MorePageItemSettingsEntryContent(
    private val entries: List<ProductMoreEntry>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // changed1 starts from the caller's flags, and only the slots the caller left empty are
        // filled in below.
        var changed1 = changed
        // When the scope bits (mask 6) are empty, the composer compares itemScope with its stored
        // value: 4 marks it changed and 2 marks it the same.
        if ((changed and 6) == 0) {
            changed1 = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        // The same is done for index in bits 0x30, with 32 if it changed and 16 if not; for
        // example, changed = 0 with both parameters unchanged gives 2 or 16 = 18.
        if ((changed and 0x30) == 0) {
            changed1 = changed1 or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when the masked flags equal 146, that is 2 + 16 + 128 with bit
        // 0 clear; with the 18 from above, 18 and 0x93 is 18, so the row is composed.
        if (composer.shouldExecute((changed1 and 0x93) != 146, changed1 and 1)) {
            // index must be below entries.size, or the list access throws.
            val entry = entries[index]
            // This replace group must be closed by the matching endReplaceGroup below before
            // invoke returns.
            composer.startReplaceGroup(-2039402999)
            InkLimeRuledRow(
                entry.icon,
                stringResource(entry.labelRes),
                entry.onClick,
            )
            composer.endReplaceGroup()
        } else {
            // Skipping keeps the content emitted by the last execution of this group.
            composer.skipToGroupEnd()
        }
    }
}

/**
 * Grid variant of the entry content: each entry becomes a clickable card with the icon above the
 * label, drawn in the palette's surface and outline colours.
 */
class MorePageItemToolEntryContent(
    private val entries: List<ProductMoreEntry>,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        itemScope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed1 = changed
        if ((changed and 6) == 0) {
            changed1 = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            changed1 = changed1 or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute((changed1 and 0x93) != 146, changed1 and 1)) {
            val entry = entries[index]
            composer.startReplaceGroup(171536001)
            // The fixed 118.dp height keeps every grid cell the same size, whatever the label
            // length.
            Card(
                onClick = entry.onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(118.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(
                    containerColor = LocalQuameMexAppPalette.current.surface,
                ),
                border = BorderStroke(1.dp, LocalQuameMexAppPalette.current.outlineVariant),
            ) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The icon has no content description, so the label text below is what names
                    // the entry.
                    Icon(
                        entry.icon,
                        contentDescription = null,
                        tint = LocalQuameMexAppPalette.current.onSurfaceVariant,
                        modifier = Modifier.size(22.dp),
                    )
                    // After 12.dp of padding at top and bottom, the 22.dp icon and the 8.dp gap,
                    // 64.dp remain for the label, which is capped at two lines with an ellipsis.
                    Text(
                        stringResource(entry.labelRes),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = LocalQuameMexAppPalette.current.onBackground,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/**
 * Shows each trial message string in its own TrialMessageBubble, one per list index.
 */
class MorePageTrialMessageContent(
    private val messages: List<String>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed1 = changed
        if ((changed and 6) == 0) {
            changed1 = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            changed1 = changed1 or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute((changed1 and 0x93) != 146, changed1 and 1)) {
            val msg = messages[index]
            composer.startReplaceGroup(-519559721)
            TrialMessageBubble(msg)
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/**
 * Each section is a pair of string resource ids, title first and body second; the item shows both
 * in a column followed by a divider, so the last section also ends with one.
 */
class MorePageDocContent(
    private val sections: List<Pair<Int, Int>>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed1 = changed
        if ((changed and 6) == 0) {
            changed1 = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            changed1 = changed1 or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute((changed1 and 0x93) != 146, changed1 and 1)) {
            val (titleRes, bodyRes) = sections[index]
            composer.startReplaceGroup(-963173726)
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    stringResource(titleRes),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = LocalQuameMexAppPalette.current.onBackground,
                )
                // The body's first line is indented by 28.sp, and later lines start flush with the
                // title.
                Text(
                    text = stringResource(bodyRes),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        textIndent = TextIndent(firstLine = 28.sp),
                    ),
                    color = LocalQuameMexAppPalette.current.onSurfaceVariant,
                )
            }
            // The divider sits outside the column, so it is emitted after it as a separate child
            // of the item.
            HorizontalDivider(color = LocalQuameMexAppPalette.current.outlineVariant)
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/**
 * Renders its sections exactly like MorePageDocContent; only the group key differs, so each keeps
 * its own composition slots.
 */
class MorePageMoreDocContent(
    private val sections: List<Pair<Int, Int>>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed1 = changed
        if ((changed and 6) == 0) {
            changed1 = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            changed1 = changed1 or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute((changed1 and 0x93) != 146, changed1 and 1)) {
            val (titleRes, bodyRes) = sections[index]
            composer.startReplaceGroup(-391329977)
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    stringResource(titleRes),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = LocalQuameMexAppPalette.current.onBackground,
                )
                Text(
                    text = stringResource(bodyRes),
                    style = MaterialTheme.typography.bodyMedium.copy(
                        textIndent = TextIndent(firstLine = 28.sp),
                    ),
                    color = LocalQuameMexAppPalette.current.onSurfaceVariant,
                )
            }
            HorizontalDivider(color = LocalQuameMexAppPalette.current.outlineVariant)
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/**
 * Each checklist line is printed verbatim in a 10.sp monospace font, one Text per index.
 */
class MorePageHealthChecklistContent(
    private val lines: List<String>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed1 = changed
        if ((changed and 6) == 0) {
            changed1 = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            changed1 = changed1 or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute((changed1 and 0x93) != 146, changed1 and 1)) {
            val line = lines[index]
            composer.startReplaceGroup(-1477547770)
            Text(
                text = line,
                fontSize = 10.sp,
                fontFamily = FontFamily.Monospace,
            )
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}

/**
 * Grid of clipboard candidates: each cell is a text button that shows the candidate text on one
 * ellipsized line and runs a click handler bound to that candidate.
 */
class MorePageClipboardContent(
    private val items: List<InputCandidate>,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed1 = changed
        if ((changed and 6) == 0) {
            changed1 = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            changed1 = changed1 or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute((changed1 and 0x93) != 146, changed1 and 1)) {
            val item = items[index]
            composer.startReplaceGroup(60383604)
            // changedInstance compares the item by reference, so an equal but newly created
            // candidate object still counts as changed.
            val itemChanged = composer.changedInstance(item)
            var rememberedValue = composer.rememberedValue()
            // Click handler is cached per candidate instance.
            if (itemChanged || rememberedValue == Composer.Empty) {
                // A new handler is built and stored when the candidate differs or the slot is
                // still empty on first composition; otherwise the stored handler is reused across
                // recompositions.
                rememberedValue = CandidateClickHandler(item)
                composer.updateRememberedValue(rememberedValue)
            }
            // The remembered slot is untyped, hence the cast back to the click lambda type.
            TextButton(
                onClick = rememberedValue as () -> Unit,
            ) {
                Text(
                    text = item.text,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // This closes the group opened above, which also holds the remembered handler slot.
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
