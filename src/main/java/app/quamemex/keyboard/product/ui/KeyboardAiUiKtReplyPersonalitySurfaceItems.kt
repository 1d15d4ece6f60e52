/*
 * Renders one reply-personality tile in a lazy grid and ties it into a tour highlight. When a tour
 * tile id is set, the matching tile reports its root-space y position through the callback and
 * gets a blue rounded border, while every other tile is dimmed. Selection, enablement and the
 * progress label come from the AI state, and clicks go to the controller.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.ai.isActiveRequest
import app.quamemex.keyboard.product.model.ReplyPersonality

@Composable
internal fun replyPersonalityItem(
    gridScope: LazyGridItemScope,
    index: Int,
    personalities: List<ReplyPersonality>,
    tourHighlightTileId: String?,
    onHighlightedTilePositioned: (Float) -> Unit,
    languageCode: String,
    aiState: KeyboardAiState,
    actionMetrics: KeyboardReplyActionMetrics,
    controller: KeyboardAiController,
) {
    with(gridScope) {
        // The index must lie within personalities, or this throws IndexOutOfBoundsException.
        val personality = personalities[index]
        // While the tour highlights one tile, all other tiles are faded out.
        val dimmedByTour = tourHighlightTileId != null && personality.id.value != tourHighlightTileId
        // With no tour id the safe call yields null, so comparing to true gives false rather than
        // null.
        val tourHighlight = tourHighlightTileId?.equals(personality.id.value) == true
        val positionModifier = if (tourHighlight) {
            // remember keeps one lambda per callback, so recompositions reuse the same instance;
            // the y value is reported after every layout pass.
            Modifier.onGloballyPositioned(
                remember(onHighlightedTilePositioned) {
                    { coordinates: LayoutCoordinates ->
                        onHighlightedTilePositioned(coordinates.positionInRoot().y)
                    }
                }
            )
        } else {
            Modifier
        }
        // Alpha is 0.4 for dimmed tiles and 1 otherwise.
        val fadedModifier = positionModifier.graphicsLayer { alpha = if (dimmedByTour) 0.4f else 1f }
        val highlightBorder = if (tourHighlight) {
            Modifier.border(
                1.5.dp,
                KeyboardAiControlStyle.palette.brandBlue.toComposeColor(),
                RoundedCornerShape(14.dp),
            )
        } else {
            Modifier
        }
        Box(modifier = fadedModifier.then(highlightBorder)) {
            // Every tile is disabled while a request is active or AI is off, even the selected
            // one.
            ReplyPersonalityTile(
                title = personality.name.resolve(languageCode),
                selected = aiState.activeReplyPersonalityId == personality.id,
                enabled = !isActiveRequest(aiState.status) && aiState.aiEnabled,
                buttonHeight = actionMetrics.height,
                labelTextSize = actionMetrics.tileLabelSize,
                progressLabelResId = aiState.status.aiProgressLabelResource(),
                onClick = { controller.selectReplyPersonality(personality.id) },
            )
        }
    }
}
