/*
 * Draws the rewrite input's caret as a vertical line on the DrawScope it is invoked with. It draws
 * only while AI is enabled, no rewrite is being generated, the selection is collapsed, and the
 * canvas is wider than the caret and taller than zero. The caret rectangle comes from the stored
 * text layout when that layout's text equals the current rewrite input, and otherwise from the
 * fallback rectangle. It is shifted by the animated offset minus the scroll position and clipped
 * to the canvas. Every early exit returns Unit without drawing.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult

import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState

/** Draws the caret of the rewrite input while the selection is collapsed. */
internal class RewriteCursorDrawLambda(
    @JvmField val state: KeyboardAiState,
    @JvmField val selectionStart: Int,
    @JvmField val selectionEnd: Int,
    @JvmField val cursorWidth: Float,
    @JvmField val scrollState: ScrollState,
    @JvmField val scrollOffset: Animatable<*, *>,
    @JvmField val minCursorHeight: Float,
    @JvmField val textLayout: MutableState<*>,
    @JvmField val fallbackCursorRect: MutableState<*>,
    @JvmField val cursorAlpha: State<*>,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val scope = p1 as DrawScope
        if (state.aiEnabled && !state.generatingFor(KeyboardAiPanel.REWRITE)) {
            if (selectionStart == selectionEnd) {
                val drawWidth = scope.size.width
                if (!(drawWidth <= cursorWidth)) {
                    val drawHeight = scope.size.height
                    if (!(drawHeight <= 0.0f)) {
                        var layout = textLayout.value as TextLayoutResult?
                        // A layout of stale text must not place the caret.
                        if (layout == null || layout.layoutInput.text.text != state.rewriteInput) {
                            layout = null
                        }
                        val cursorRect: Rect = if (layout != null) {
                            // selectionEnd is clamped into the text, so 12 in a 10-character text
                            // puts the caret after the last character.
                            layout.getCursorRect(selectionEnd.coerceIn(0, layout.layoutInput.text.text.length))
                        } else {
                            // With no usable layout and no fallback rectangle, nothing is drawn.
                            fallbackCursorRect.value as Rect? ?: return Unit
                        }
                        val scrollValue = scrollState.value.toFloat()
                        // Example: an animated offset of 40 with scroll 15 puts the caret top at
                        // 25 in canvas coordinates.
                        val top = (scrollOffset.value as Number).toFloat() - scrollValue
                        val cursorHeight = cursorRect.bottom - cursorRect.top + top - top
                        // Short carets are stretched to minCursorHeight: height 14, minimum 18 and
                        // top 25 give bottom 43.
                        val bottom = cursorHeight.coerceAtLeast(minCursorHeight) + top
                        // A caret wholly above or below the canvas is skipped; a partly visible
                        // one is clipped to the canvas next.
                        if (!(bottom <= 0.0f) && !(top >= scope.size.height)) {
                            val lineTop = top.coerceAtLeast(0.0f)
                            val lineBottom = bottom.coerceAtMost(scope.size.height)
                            val halfWidth = cursorWidth / 2.0f
                            // x stays half a stroke inside each edge so the full stroke is
                            // visible: width 2 on a 300-wide canvas keeps x within 1 to 299.
                            val x = cursorRect.left.coerceIn(halfWidth, scope.size.width - halfWidth)
                            // Blink alpha applies only with a matching layout and no scroll in
                            // progress. A caret from the fallback rectangle, or one drawn during
                            // scrolling, is fully opaque.
                            val color = keyboardText.copy(
                                alpha = if (layout != null && !scrollState.isScrollInProgress) {
                                    (cursorAlpha.value as Number).toFloat()
                                } else {
                                    1.0f
                                }
                            )
                            scope.drawLine(color, Offset(x, lineTop), Offset(x, lineBottom), strokeWidth = cursorWidth)
                        }
                    }
                }
            }
        }
        return Unit
    }
}
