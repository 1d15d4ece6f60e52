package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult
import app.quamemex.keyboard.product.ai.KeyboardAiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.followRewriteCaret(
    selectionEnd: Int,
    state: KeyboardAiState,
    scrollState: ScrollState,
    fallbackMinimumHeightPx: Float,
    animatedCaretTop: Animatable<Float, AnimationVector1D>,
    textLayoutState: MutableState<TextLayoutResult?>,
    viewportHeightPx: MutableState<Int>,
    lastLaidOutText: MutableState<String?>,
    lastCaretRect: MutableState<Rect?>,
) {
    val text = state.rewriteInput
    val layout = textLayoutState.value ?: return
    // A layout from older text would give a caret rect for the wrong string, and a zero viewport
    // means it has not been measured yet, so both wait for the next pass.
    if (layout.layoutInput.text.text != text || viewportHeightPx.value <= 0) return

    // Clamped because the selection can point past the end of the current text.
    val caretRect = layout.getCursorRect(selectionEnd.coerceIn(0, text.length))
    val caretTop = caretRect.top
    val previousText = lastLaidOutText.value
    // On the first call there is no previous text, so the caret snaps instead of animating.
    val textChanged = previousText != null && previousText != text
    lastCaretRect.value = caretRect
    lastLaidOutText.value = text
    val currentScroll = scrollState.value.toFloat()
    val visibleHeight = viewportHeightPx.value
        .toFloat()
        .coerceAtLeast(fallbackMinimumHeightPx)
    val caretBottom = caretRect.bottom
    // Keep the caret inside the visible viewport.
    val desiredScroll =
        when {
            caretTop < currentScroll -> caretTop
            // Example: caret bottom 500, scroll 100, visible 300 gives a scroll of 200, putting
            // the caret at the bottom edge.
            caretBottom > currentScroll + visibleHeight -> caretBottom - visibleHeight
            else -> currentScroll
        }.toInt().coerceIn(0, scrollState.maxValue)

    // Animate caret and scroll after a text change, otherwise jump there directly.
    if (textChanged) {
        // Launched so the caret and scroll animations run at the same time and do not block the
        // caller.
        launch { animatedCaretTop.animateTo(caretRect.top) }
        if (desiredScroll != scrollState.value) {
            launch { scrollState.animateScrollTo(desiredScroll) }
        }
    } else {
        animatedCaretTop.snapTo(caretTop)
        if (desiredScroll != scrollState.value) {
            val delta = (desiredScroll - scrollState.value).toFloat()
            scrollState.scrollBy(delta)
        }
    }
}
