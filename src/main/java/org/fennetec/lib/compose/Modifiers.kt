/*
 * Pairs Compose's vertical or horizontal scrolling with a thin drawn scrollbar whose size and
 * offset are derived from the ScrollState.
 */
package org.fennetec.lib.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Applies [modifier] only when [condition] holds. */
@Composable
fun Modifier.conditional(condition: Boolean, modifier: @Composable Modifier.() -> Modifier): Modifier =
    if (condition) then(Modifier.modifier()) else this

/**
 * The scrollbar modifier comes before verticalScroll, so it draws over the fixed viewport instead
 * of moving with the content.
 */
@Composable
fun Modifier.florisVerticalScroll(state: ScrollState = rememberScrollState()): Modifier =
    florisScrollbar(state, isVertical = true).verticalScroll(state)

@Composable
fun Modifier.florisHorizontalScroll(
    state: ScrollState = rememberScrollState(),
    scrollbarHeight: Dp = 4.dp,
): Modifier = florisScrollbar(state, isVertical = false, thickness = scrollbarHeight).horizontalScroll(state)

/** Draws a thin bar showing the visible part of the scrolled content, when it does not all fit. */
fun Modifier.florisScrollbar(state: ScrollState, isVertical: Boolean, thickness: Dp = 4.dp): Modifier =
    drawWithContent {
        drawContent()
        // A maxValue of 0 means the content does not overflow. Int.MAX_VALUE is the ScrollState
        // value before measurement. In both cases there is nothing to show.
        if (state.maxValue == 0 || state.maxValue == Int.MAX_VALUE) return@drawWithContent
        val viewport = if (isVertical) size.height else size.width
        val total = viewport + state.maxValue
        // Length and offset scale the viewport by its share of the total. With a 400px viewport
        // and maxValue 600, total is 1000 and length is 160px; a scroll value of 300 puts the
        // start at 120px.
        val length = viewport * viewport / total
        val start = state.value * viewport / total
        val px = thickness.toPx()
        drawRect(
            color = Color.Gray.copy(alpha = 0.5f),
            topLeft = if (isVertical) Offset(size.width - px, start) else Offset(start, size.height - px),
            size = if (isVertical) Size(px, length) else Size(length, px),
        )
    }
