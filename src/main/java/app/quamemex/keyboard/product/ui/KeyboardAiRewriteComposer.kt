package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.TextToolbar
import androidx.compose.ui.platform.TextToolbarStatus
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.ai.isActiveRequest

/**
 * The text toolbar of the rewrite field. A keyboard window shows no platform popup menu, so the
 * toolbar only records what the field asked for; the keyboard's keys do the editing.
 */
class ImeTextToolbar : TextToolbar {
    override var status: TextToolbarStatus = TextToolbarStatus.Hidden
        private set

    override fun showMenu(
        rect: Rect,
        onCopyRequested: (() -> Unit)?,
        onPasteRequested: (() -> Unit)?,
        onCutRequested: (() -> Unit)?,
        onSelectAllRequested: (() -> Unit)?,
    ) {
        status = TextToolbarStatus.Shown
    }

    override fun hide() {
        status = TextToolbarStatus.Hidden
    }
}

/**
 * Veils the part of the field that the running rewrite request covers: (index + progress) / count
 * of the width, faded in with the transition alpha and out with the fade progress.
 */
internal fun DrawScope.drawRewriteComposerReveal(
    aiState: KeyboardAiState,
    index: Int,
    count: Int,
    progress: Float,
    scrollState: ScrollState,
    transitionAlpha: Animatable<Float, AnimationVector1D>,
    fadeProgress: Float,
    inputFocused: MutableState<Boolean>,
    revealState: MutableState<Float>,
    transitionVisibilityState: State<Boolean>,
) {
    val reveal = if (transitionVisibilityState.value && aiState.generatingFor(KeyboardAiPanel.REWRITE)) {
        ((index + progress) / count.coerceAtLeast(1)).coerceIn(0f, 1f)
    } else {
        0f
    }
    revealState.value = reveal
    val alpha = transitionAlpha.value * (1f - fadeProgress).coerceIn(0f, 1f)
    if (reveal <= 0f || alpha <= 0f || size.height <= 0f) return
    drawRect(
        color = keyboardRaised.copy(alpha = 0.7f * alpha),
        size = Size(size.width * reveal, size.height),
    )
}

/** A small rounded action of the rewrite composer; an accent action is filled with the selected colour. */
@Composable
internal fun CompactComposerButton(
    onClick: () -> Unit,
    metrics: KeyboardComposerActionMetrics,
    enabled: Boolean = true,
    flexible: Boolean = false,
    accent: Boolean = false,
    content: @Composable RowScope.() -> Unit,
) {
    val colors = KeyboardAiControlStyle.colors
    val fill = when {
        !enabled -> colors.actionDisabledFill
        accent -> colors.actionSelectedFill
        else -> colors.actionFill
    }
    Row(
        modifier = Modifier
            .height(metrics.height.dp)
            .clip(RoundedCornerShape((metrics.height / 2f).dp))
            .background(fill)
            .imeClickable(enabled, onClick)
            .padding(horizontal = metrics.horizontalPadding.dp),
        horizontalArrangement = Arrangement.spacedBy(metrics.contentGap.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/** The relationship the rewrite is written for, on the tone button. */
@Composable
internal fun RelationshipToneLabel(controller: KeyboardAiController, toneLabel: String, aiState: KeyboardAiState) {
    Text(
        text = toneLabel,
        color = if (aiState.aiEnabled && !isActiveRequest(aiState.status)) keyboardText else keyboardMuted,
        fontSize = 13.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** The send button's face: the word Send, or the generating label while the rewrite runs. */
@Composable
internal fun SendRewriteIcon(aiState: KeyboardAiState, controlColors: KeyboardAiControlColors) {
    generatingLabelContent(
        aiState.generatingFor(KeyboardAiPanel.REWRITE),
        0,
        stringResource(R.string.quamemex_ime_send),
        13.sp,
    )()
}
