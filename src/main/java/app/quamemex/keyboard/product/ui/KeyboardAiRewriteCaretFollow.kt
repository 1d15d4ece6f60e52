/*
 * Draws its own caret in a read-only rewrite field and keeps that caret scrolled into view.
 * BasicTextField reports its layout into textLayoutState, and the surrounding Box reports its
 * height into viewportHeightPx. Changes to those values, the selection end or the draft text
 * restart a LaunchedEffect that runs followRewriteCaret. That function records the caret rectangle
 * and laid-out text, then moves animatedCaretTop and the scroll position. RewriteCursorDrawLambda
 * receives these shared states and paints over the field in drawWithContent.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Does nothing until a layout exists, matches the current draft and the viewport has a measured
 * height. This skips the run in which the text has changed but the layout still describes the old
 * text.
 */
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
    if (layout.layoutInput.text.text != text || viewportHeightPx.value <= 0) return

    // Clamps a selection end past the text, e.g. selection end 12 with 10 characters gives offset
    // 10.
    val caretRect = layout.getCursorRect(selectionEnd.coerceIn(0, text.length))
    val caretTop = caretRect.top
    val previousText = lastLaidOutText.value
    // On the first run previousText is null, so the caret snaps into place instead of animating
    // from 0.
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
            // Example: with scroll 100 and visible height 200, a caret top of 80 scrolls to 80. A
            // caret bottom of 330 scrolls to 330 − 200 = 130. Otherwise the scroll stays put, and
            // the result is then clamped to 0..maxValue.
            caretTop < currentScroll -> caretTop
            caretBottom > currentScroll + visibleHeight -> caretBottom - visibleHeight
            else -> currentScroll
        }.toInt().coerceIn(0, scrollState.maxValue)

    // Animate caret and scroll after a text change, otherwise jump there directly.
    if (textChanged) {
        // Launched as children so the caret and scroll animations run together. A key change
        // restarts the LaunchedEffect, which cancels both animations.
        launch { animatedCaretTop.animateTo(caretRect.top) }
        if (desiredScroll != scrollState.value) {
            launch { scrollState.animateScrollTo(desiredScroll) }
        }
    } else {
        animatedCaretTop.snapTo(caretTop)
        if (desiredScroll != scrollState.value) {
            // scrollBy takes a relative offset, so the distance from the current position is
            // computed first.
            val delta = (desiredScroll - scrollState.value).toFloat()
            scrollState.scrollBy(delta)
        }
    }
}

/**
 * The rewrite draft. The keyboard's own keys edit it through the controller, so the field only
 * shows the draft; it draws its own caret and keeps it in view as the draft grows.
 */
@Composable
internal fun RewriteComposerTextField(
    scrollState: ScrollState,
    state: KeyboardAiState,
    value: TextFieldValue,
    imeTextToolbar: ImeTextToolbar,
    controller: KeyboardAiController,
    inputFocused: MutableState<Boolean>,
) {
    val density = LocalDensity.current
    val cursorWidth = with(density) { 2.dp.toPx() }
    // Serves both as the caret's minimum drawn height and as the lower bound on the viewport
    // height used for scrolling.
    val minCursorHeight = with(density) { 18.dp.toPx() }
    val animatedCaretTop = remember { Animatable(0f) }
    val textLayoutState = remember { mutableStateOf<TextLayoutResult?>(null) }
    val viewportHeightPx = remember { mutableStateOf(0) }
    val lastLaidOutText = remember { mutableStateOf<String?>(null) }
    val lastCaretRect = remember { mutableStateOf<Rect?>(null) }
    val cursorAlpha = remember { mutableStateOf(1f) }
    // Any of these keys changing cancels the running pass and starts a new one, so only the latest
    // layout and selection drive scrolling.
    LaunchedEffect(value.selection.end, state.rewriteInput, textLayoutState.value, viewportHeightPx.value) {
        followRewriteCaret(
            value.selection.end,
            state,
            scrollState,
            minCursorHeight,
            animatedCaretTop,
            textLayoutState,
            viewportHeightPx,
            lastLaidOutText,
            lastCaretRect,
        )
    }
    val caret = RewriteCursorDrawLambda(
        state,
        value.selection.start,
        value.selection.end,
        cursorWidth,
        scrollState,
        animatedCaretTop,
        minCursorHeight,
        textLayoutState,
        lastCaretRect,
        cursorAlpha,
    )
    // Size changes feed viewportHeightPx, which is a LaunchedEffect key. The custom caret is drawn
    // after the content, so it sits on top of the text.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { viewportHeightPx.value = it.height }
            .drawWithContent {
                drawContent()
                caret(this)
            },
    ) {
        // The field is read-only, ignores value changes and has a transparent cursor brush, so
        // only the custom caret is visible.
        BasicTextField(
            value = value,
            onValueChange = {},
            readOnly = true,
            textStyle = TextStyle(color = keyboardText, fontSize = 15.sp),
            cursorBrush = SolidColor(Color.Transparent),
            onTextLayout = { textLayoutState.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .onFocusChanged {
                    // Losing focus also hides the text toolbar, so it does not linger over an
                    // unfocused field.
                    inputFocused.value = it.isFocused
                    if (!it.isFocused) imeTextToolbar.hide()
                },
            decorationBox = { inner ->
                if (value.text.isEmpty()) {
                    // The hint is shown only for empty text, drawn beneath the inner field.
                    Text(stringResource(R.string.quamemex_ime_rewrite_hint), color = keyboardMuted, fontSize = 15.sp)
                }
                inner()
            },
        )
    }
}
