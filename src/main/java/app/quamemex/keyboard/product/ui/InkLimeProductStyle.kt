/*
 * Builds a Compose home screen, a page header and a ruled menu row, all in one five-colour
 * ink-and-lime palette. InkLimeHome divides a caller-given contentHeight into fixed shares for a
 * top bar, a gridded art panel, a trial band and the first menu row. It scales spacing and type by
 * the measured width relative to a 390dp reference. The art panel's grid and corner marks come
 * from drawGrid, painted behind the panel's text. None of these functions keep state, and every
 * click goes to a lambda the caller passes in.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import java.util.Locale

/**
 * Background for the home screen and the header; the other four colours fill text, rules, grid
 * lines and accent blocks.
 */
val InkLimeCanvas = Color(0xFFFAFAF6)
val InkLimeInk = Color(0xFF10110F)
/**
 * Same ink as InkLimeInk but with alpha 0x1A, roughly 10 percent, so the art-panel grid stays
 * faint behind the headline.
 */
val InkLimeGrid = Color(0x1A10110F)
val InkLimeLime = Color(0xFFCBFF00)
val InkLimeOrange = Color(0xFFFF5A1F)

/**
 * Home screen whose layout follows contentHeight rather than the space the parent offers. The
 * active flag is handed to the entrance modifiers of the two art-panel text blocks. Each of
 * onTrial, onSelectAi, onSettings and onMore goes to exactly one clickable region.
 */
@Composable
fun InkLimeHome(
    name: String,
    version: String,
    active: Boolean,
    onTrial: () -> Unit,
    onSelectAi: () -> Unit,
    onSettings: () -> Unit,
    onMore: () -> Unit,
    contentHeight: Dp,
    modifier: Modifier = Modifier,
) {
    // BoxWithConstraints supplies maxWidth, which drives the scale factor, the hero font size,
    // several paddings and the trial text size.
    BoxWithConstraints(modifier.fillMaxWidth().background(InkLimeCanvas)) {
        // Width relative to 390dp, then clamped: 390dp gives 1.0, 320dp gives 0.82 raised to 0.84,
        // and 500dp gives 1.28 cut to 1.12.
        val scale = (maxWidth.value / 390f).coerceIn(0.84f, 1.12f)
        // The three fixed shares add up to 0.905 of contentHeight. With 800dp that is 60.8 + 527.2
        // + 136, which leaves 76dp for the navigation row.
        val topBarHeight = contentHeight * 0.076f
        val artHeight = contentHeight * 0.659f
        val statusHeight = contentHeight * 0.170f
        // The remainder goes to the select-AI row only; the settings and more rows below it keep
        // their own fixed heights.
        val navigationHeight = contentHeight - topBarHeight - artHeight - statusHeight
        // For a four-character kana line at 390dp, 343.2 / 4 gives 85.8, so the 74.1 width cap
        // wins and stays inside 36 to 76. A 20-character Latin line at 320dp gives 281.6 / 12.4 =
        // 22.7, which is raised to the 36sp floor. An empty headline counts as one character,
        // since its single empty line is lifted to length 1. One kana or Hangul character anywhere
        // switches every line to the full-em factor.
        val headline = stringResource(R.string.quamemex_ink_lime_home_headline)
        // Only the longest line limits the hero size. At 390dp width with an 8-character Latin
        // line, 343.2 / 4.96 gives 69.2. That is below the 74.1 cap, so the size is 69.2sp. Kana
        // and Hangul count at a full em as well.
        val headlineLines = headline.lines()
        // CJK text needs a full em per character, Latin text roughly 0.62 em
        val heroFontSize = (minOf(
            maxWidth.value * 0.19f,
            maxWidth.value * 0.88f / (
                (headlineLines.maxOfOrNull { it.length } ?: 1)
                    .coerceAtLeast(1) * if (
                headline.any { it.code in 0x3040..0x9FFF || it.code in 0xAC00..0xD7AF }
            ) 1f else 0.62f))).coerceIn(36f, 76f)

        // Stacks the top bar, divider, art panel, trial band and the three menu rows from top to
        // bottom in that order.
        Column(Modifier.fillMaxWidth()) {
            // One dp is taken off the bar so the bar and the divider under it together fill
            // topBarHeight. A share below 1dp clamps to zero rather than giving a negative height.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height((topBarHeight - 1.dp).coerceAtLeast(0.dp))
                    .background(InkLimeCanvas),
            ) {
                // Weights of 1.33 to 1 give the section label about 57 percent of the bar, left of
                // the 1dp ink rule.
                Row(
                    Modifier
                        .weight(1.33f)
                        .fillMaxHeight()
                        .padding(horizontal = 16.dp * scale),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        Icons.Filled.Apps,
                        contentDescription = null,
                        modifier = Modifier.size(23.dp * scale),
                        tint = InkLimeInk,
                    )
                    Spacer(Modifier.width(15.dp * scale))
                    Text(
                        stringResource(R.string.quamemex_ink_lime_home_section),
                        color = InkLimeInk,
                        fontFamily = FontFamily.Monospace,
                        fontWeight = FontWeight.Bold,
                        fontSize = (14f * scale).coerceIn(12.5f, 15.5f).sp,
                        maxLines = 1,
                    )
                }
                Box(
                    Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .background(InkLimeInk),
                )
                // Status cell holding a lime square, the ready label and the enabled text. The
                // enabled text comes last and gets whatever width is left, so it ellipsizes.
                Row(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(horizontal = 11.dp * scale),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        Modifier
                            .size(12.dp * scale)
                            .background(InkLimeLime),
                    )
                    Spacer(Modifier.width(8.dp * scale))
                    // Uses the same clamped 14sp-based size as the section label, so both bar
                    // texts match. At scale 1 it is 14sp, and the 12.5 floor applies only below a
                    // scale of about 0.893.
                    Text(
                        stringResource(R.string.quamemex_ink_lime_ready),
                        fontFamily = FontFamily.Monospace,
                        fontWeight = FontWeight.Bold,
                        fontSize = (14f * scale).coerceIn(12.5f, 15.5f).sp,
                        color = InkLimeInk,
                    )
                    Spacer(Modifier.width(9.dp * scale))
                    Text(
                        stringResource(R.string.quamemex_ink_lime_keyboard_enabled),
                        fontSize = (12f * scale).coerceIn(11f, 13f).sp,
                        color = InkLimeInk,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            HorizontalDivider(color = InkLimeInk)
            // drawBehind paints the grid before the children, so the text blocks sit on top of the
            // lines.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(artHeight)
                    .drawBehind { drawGrid(scale) },
                contentAlignment = Alignment.TopStart,
            ) {
                // Paddings are fractions of maxWidth and artHeight rather than multiples of scale,
                // so this block tracks the panel's proportions.
                Column(
                    Modifier
                        .align(Alignment.TopStart)
                        .padding(
                            start = maxWidth * 0.12f,
                            top = artHeight * 0.115f,
                            end = maxWidth * 0.16f,
                        )
                        .quameMexEntrance(visible = active, offsetY = 8.dp, label = "inkLimeHomeActive"),
                ) {
                    Text(
                        stringResource(R.string.quamemex_ink_lime_active),
                        fontFamily = FontFamily.Monospace,
                        fontWeight = FontWeight.Bold,
                        fontSize = (14f * scale).coerceIn(12.5f, 15.5f).sp,
                        letterSpacing = 0.7.sp,
                        color = InkLimeInk,
                    )
                    Spacer(Modifier.height(12.dp * scale))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            Modifier
                                .size(7.dp * scale)
                                .background(InkLimeOrange),
                        )
                        Spacer(Modifier.width(9.dp * scale))
                        // Joins name and version with a slash on one line; a long pair ellipsizes
                        // instead of wrapping.
                        Text(
                            "$name / $version",
                            fontSize = (15f * scale).coerceIn(13.5f, 16.5f).sp,
                            color = InkLimeInk,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                // The start and end paddings of 0.075 and 0.045 leave 0.88 of the width, the same
                // share the hero size is computed from. The offset places the text at 36.5 percent
                // of the panel height, below the status block. Its entrance passes a 60 ms delay,
                // while the status block passes none. With maxLines 2 and Clip, a third
                // newline-separated line is not shown. The size formula counts only newline
                // breaks, not soft wraps.
                Text(
                    headline,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(
                            start = maxWidth * 0.075f,
                            end = maxWidth * 0.045f,
                        )
                        .offset(y = artHeight * 0.365f)
                        .quameMexEntrance(
                            visible = active,
                            delayMillis = 60,
                            offsetY = 10.dp,
                            label = "inkLimeHomeHeadline",
                        ),
                    fontSize = heroFontSize.sp,
                    lineHeight = heroFontSize.sp * 0.98f,
                    letterSpacing = (-3.2).sp,
                    fontWeight = FontWeight.Black,
                    overflow = TextOverflow.Clip,
                    maxLines = 2,
                    color = InkLimeInk,
                )
            }

            // The whole dark band, including the text cell and the lime arrow cell, is one click
            // target for onTrial.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(statusHeight)
                    .background(InkLimeInk)
                    .quameMexClickable(onClick = onTrial),
            ) {
                Box(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(start = maxWidth * 0.075f),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // At 390dp this gives 35.1sp on a 39sp line height. Both sizes follow the raw
                    // width, not scale, each with its own clamp.
                    Text(
                        stringResource(R.string.quamemex_ink_lime_trial),
                        color = Color.White,
                        fontSize = (maxWidth.value * 0.09f).coerceIn(31f, 39f).sp,
                        fontWeight = FontWeight.Black,
                        lineHeight = (maxWidth.value * 0.1f).coerceIn(35f, 43f).sp,
                    )
                }
                // The lime cell takes 22.5 percent of the width, and the text cell takes the rest
                // through its weight.
                Box(
                    Modifier
                        .width(maxWidth * 0.225f)
                        .fillMaxHeight()
                        .background(InkLimeLime),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.ArrowForward, null, Modifier.size(52.dp * scale), tint = InkLimeInk)
                }
            }
            // Only this row gets heightOverride, so it absorbs the leftover navigationHeight.
            InkLimeRuledRow(
                Icons.Filled.PersonOutline,
                stringResource(R.string.quamemex_ink_lime_select_ai),
                onSelectAi,
                heightOverride = navigationHeight,
            )
            InkLimeRuledRow(Icons.Filled.Settings, stringResource(R.string.quamemex_keyboard_settings), onSettings)
            InkLimeRuledRow(Icons.Filled.GridView, stringResource(R.string.quamemex_keyboard_more), onMore)
        }
    }
}

/**
 * Header with a monospace title, an optional subtitle and a back button when onBack is given. A
 * lime block closes it on the right and an ink divider runs underneath.
 */
@Composable
fun InkLimePageHeader(
    title: String,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth().background(InkLimeCanvas)) {
        // statusBarsPadding comes before height, so the 62dp row sits below the status-bar inset.
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().height(62.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Without onBack, an Apps icon and a spacer take the button's place, keeping the title
            // off the edge.
            if (onBack != null) {
                IconButton(onClick = onBack, modifier = Modifier.size(54.dp)) { QuameMexBackIcon() }
            } else {
                Icon(
                    Icons.Filled.Apps,
                    null,
                    Modifier.padding(start = 18.dp).size(23.dp),
                    tint = InkLimeInk,
                )
                Spacer(Modifier.width(16.dp))
            }
            Column(
                Modifier.weight(1f).padding(end = 18.dp),
            ) {
                // Locale.ROOT makes the uppercase result the same on every device locale, so
                // letters such as i are not mapped to locale-specific forms.
                Text(
                    title.uppercase(Locale.ROOT),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    color = InkLimeInk,
                )
                // A null or blank subtitle is skipped, and the title stands alone in the column.
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        subtitle,
                        fontSize = 11.sp,
                        color = Color(0xFF575A55),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // The lime block is fixed at 62dp, the row's own height, so it spans the bar below the
            // inset.
            Box(
                Modifier
                    .width(12.dp)
                    .height(62.dp)
                    .background(InkLimeLime),
            )
        }
        HorizontalDivider(color = InkLimeInk)
    }
}

/**
 * Full-width clickable row with a 72dp icon column, the label and optional detail in the middle,
 * and a 64dp arrow column. An ink divider follows the row.
 */
@Composable
fun InkLimeRuledRow(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    detail: String? = null,
    heightOverride: Dp? = null,
) {
    // An override of 76dp gives a 75dp row plus the 1dp divider, 76 in all. An override under 1dp
    // gives a zero-height row. Without an override the row is 76dp, or 88dp when detail is
    // non-null.
    Column(modifier.fillMaxWidth()) {
        // One dp of the override is left for the divider below the row
        val rowHeight = heightOverride?.value?.minus(1f)?.coerceAtLeast(0f)
            ?: if (detail == null) 76f else 88f
        // The click target is the row itself; the divider beneath it is outside the clickable
        // area.
        Row(
            Modifier
                .fillMaxWidth()
                .height(rowHeight.dp)
                .quameMexClickable(onClick = onClick),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.width(72.dp).fillMaxHeight(), contentAlignment = Alignment.Center) {
                Icon(icon, null, Modifier.size(28.dp), tint = InkLimeInk)
            }
            Column(Modifier.weight(1f)) {
                Text(label, fontSize = 17.sp, fontWeight = FontWeight.Bold, color = InkLimeInk)
                if (!detail.isNullOrBlank()) {
                    Spacer(Modifier.height(3.dp))
                    // The detail stays on one line and ellipsizes, so the row height never has to
                    // grow for it.
                    Text(
                        detail,
                        fontSize = 12.sp,
                        color = Color(0xFF575A55),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            Box(Modifier.width(64.dp).fillMaxHeight(), contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.ArrowForward, null, Modifier.size(25.dp), tint = InkLimeInk)
            }
        }
        HorizontalDivider(color = InkLimeInk)
    }
}

/**
 * Draws a 3-by-4 cell grid in faint ink plus an L-shaped mark near each corner of the art panel.
 * Only the marks depend on scale; grid lines and strokes stay at 1dp.
 */
private fun DrawScope.drawGrid(scale: Float) {
    val pad = 1.dp.toPx()
    // Draws two vertical lines at one third and two thirds of the width.
    for (i in 1..2) {
        val x = size.width * i / 3f
        drawLine(InkLimeGrid, Offset(x, 0f), Offset(x, size.height), pad)
    }
    // Draws three horizontal lines at the quarter points of the height.
    for (i in 1..3) {
        val y = size.height * i / 4f
        drawLine(InkLimeGrid, Offset(0f, y), Offset(size.width, y), pad)
    }
    // At scale 1, the top-left mark starts at (22dp, 22dp) and runs 9dp right and 9dp down.
    val inset = (22.dp * scale).toPx()
    val tick = (9.dp * scale).toPx()
    val stroke = 1.dp.toPx()
    // Corner marks, each pointing inwards from its corner
    listOf(
        Offset(inset, inset) to (1f to 1f),
        Offset(size.width - inset, inset) to (-1f to 1f),
        Offset(inset, size.height - inset) to (1f to -1f),
        Offset(size.width - inset, size.height - inset) to (-1f to -1f),
    ).forEach { (offset, direction) ->
        drawLine(InkLimeInk, offset, offset + Offset(direction.first * tick, 0f), stroke)
        // The second, vertical stroke of each mark starts from the same corner point as the
        // horizontal one, forming the L.
        drawLine(InkLimeInk, offset, offset + Offset(0f, direction.second * tick), stroke)
    }
}
