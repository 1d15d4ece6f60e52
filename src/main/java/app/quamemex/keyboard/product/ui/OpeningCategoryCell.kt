/*
 * Draws one opening-category tile in a lazy grid: the grid calls this object with its item scope
 * and an index, and the object looks up that category. It reads the shared KeyboardAiState to work
 * out whether the tile is selected, generating or failed. It then draws a rounded Surface, using
 * the border to mark selection, around a clickable Box. The click is disabled while any request is
 * active or AI is off. The Box shows a progress label, a failure message, or the category label
 * with its emoji.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.ai.isActiveRequest
import app.quamemex.keyboard.product.model.OpeningCategory
import app.mojikey.keyboard.R

internal class OpeningCategoryCell(
    private val items: List<OpeningCategory>,
    private val state: KeyboardAiState,
    private val floatingActionMetrics: KeyboardReplyActionMetrics,
    private val controlColors: KeyboardAiControlColors,
    private val controller: KeyboardAiController?,
    private val englishInput: Boolean,
    private val language: String,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyGridItemScope,
        index: Int,
    ) {
        // The index must be within items, or this throws IndexOutOfBoundsException.
        val category = items[index]
        val selected = category.id == state.selectedOpeningCategoryId
        // Loading and failure are tied to the selected tile only, so the other tiles keep showing
        // their labels while one request runs.
        val loading = selected && state.generatingFor(KeyboardAiPanel.OPENING)
        val failed = selected && state.ownRequestFailedFor(KeyboardAiPanel.OPENING)
        // An unselected tile keeps a 1.dp border in a transparent colour, while a selected one
        // gets 1.5.dp in the action colour.
        Surface(
            modifier = Modifier.fillMaxWidth().height(floatingActionMetrics.height),
            shape = RoundedCornerShape(14.dp),
            color = keyboardRaised,
            border = BorderStroke(
                width = if (selected) 1.5.dp else 1.dp,
                color = if (selected) controlColors.actionBorder else Color.Transparent,
            ),
        ) {
            val status = state.status
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(14.dp))
                    .imeClickable(
                        enabled = !status.isActiveRequest() && state.aiEnabled,
                        onClick = remember(controller, category, englishInput) {
                            // The click action is remembered against controller, category and
                            // englishInput only, so it is rebuilt when one of those changes and
                            // reused across other recompositions.
                            openingCategoryClickAction(controller, category, englishInput)
                        },
                    )
                    .padding(horizontal = 4.dp, vertical = 4.dp),
                contentAlignment = Alignment.Center,
            ) {
                if (loading) {
                    GeneratingText(
                        color = controlColors.actionText,
                        fontSize = 12.sp,
                        labelRes = status.aiProgressLabelResource(),
                    )
                } else if (failed) {
                    // A local error code takes priority over a request error, and if neither is
                    // set the generic service-unavailable string is shown.
                    val failureMessage = state.localErrorCode?.let { code ->
                        stringResource(code.aiLocalErrorMessageResource())
                    } ?: state.error?.let { error -> stringResource(error.aiRequestErrorMessageResource()) }
                    Text(
                        text = failureMessage ?: stringResource(R.string.quamemex_ime_service_unavailable),
                        color = controlColors.actionText,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Center,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                    )
                } else {
                Text(
                    // The emoji goes before the label or into its middle, depending on the category id.
                    text = run {
                        val text = category.label.resolve(language).trim()
                        val emoji = category.emoji.trim()
                        // A blank emoji leaves the trimmed label alone, and a blank label leaves
                        // just the emoji.
                        if (emoji.isBlank()) {
                            text
                        } else if (text.isBlank()) {
                            emoji
                        } else if (category.id.hashCode() and 1 == 0) {
                            "$emoji $text"
                        } else {
                            // Splitting on runs of whitespace and dropping empty pieces keeps
                            // repeated spaces from creating empty words.
                            val words = text.split(Regex("\\s+")).filter { it.isNotEmpty() }
                            if (words.size > 1) {
                                // For "Good morning friend", next is 3 / 2 = 1, so the words are
                                // joined as "Good E morning friend". With an even count such as
                                // four words, the emoji sits exactly in the middle.
                                val next = words.size / 2
                                if (next > 0 && next < words.size) {
                                    (words.take(next) + emoji + words.drop(next)).joinToString(" ")
                                } else {
                                    "$text $emoji"
                                }
                            } else if (text.length > 1) {
                                // A single word is split by characters instead: for "Hello", next
                                // is 2, giving "He E llo". A one-character label gets the emoji
                                // after it.
                                val next = text.length / 2
                                "${text.substring(0, next)} $emoji ${text.substring(next)}"
                            } else {
                                "$text $emoji"
                            }
                        }
                    },
                    color = keyboardText,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Center,
                    fontSize = floatingActionMetrics.tileLabelSize,
                    fontWeight = FontWeight.Medium,
                )
                }
            }
        }
    }
}
