/*
 * Holds one on/off flag, one action and a kind number, and its invoke operator branches on kind to
 * build one of five composable results. Kinds 0 and 1 and the fallback branch take a Modifier and
 * return an extended Modifier. Kinds 2 and 3 take a LazyItemScope or a BoxWithConstraintsScope,
 * emit UI and return Unit. In the click branches the action is cast to () -> Unit and serves as
 * the click handler. Kind 1 instead calls it on each draw and compares the result to true. The
 * receiver's type must match the kind, or the cast throws ClassCastException.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R

/**
 * Composable bodies sharing one on/off [flag] and one [action]; [kind] selects which body runs.
 */
class FlagActionContent(
    private val flag: Boolean,
    private val action: () -> Any?,
    private val kind: Int,
) {
    /**
     * Swaps the argument order and fixes kind to 1, the handle-drawing branch. There the action's
     * result gates drawing and the flag picks the side of the square corner.
     */
    constructor(action: () -> Any?, flag: Boolean) : this(flag, action, 1)

    /**
     * The casts of action to () -> Unit cannot be checked at runtime because function types are
     * erased. The action's return value is simply discarded when clicked.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(receiver: Any): Any = when (kind) {
        0 -> {
            val modifier = receiver as Modifier
            // Remembered so the same source feeds both the pressed-state collection below and the
            // clickable, across recompositions.
            val interactionSource = remember { MutableInteractionSource() }
            val isPressed by interactionSource.collectIsPressedAsState()
            // Shrinks to 98% only while enabled and pressed. When flag is false the target stays
            // at 1, so a disabled element never animates. The 90 ms tween runs both on press and
            // on release.
            val pressScale = animateFloatAsState(
                targetValue = if (flag && isPressed) 0.98f else 1f,
                animationSpec = tween(durationMillis = 90),
                label = "keyboardPressScale",
            )
            modifier
                .graphicsLayer {
                    scaleX = pressScale.value
                    scaleY = pressScale.value
                }
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = flag,
                    onClick = action as () -> Unit,
                )
        }

        1 -> {
            val modifier = receiver as Modifier
            // Read during composition because CompositionLocals are not available inside the draw
            // scope.
            val handleColor = LocalTextSelectionColors.current.handleColor
            modifier.drawWithCache {
                // The radius is half the width, so the circle fills a square of that width. For
                // example, 24 px wide gives radius 12, a circle centred at (12, 12) and a 12 by 12
                // corner square.
                val radius = size.width / 2f
                onDrawWithContent {
                    drawContent()
                    // Any result other than Boolean true, including null, draws only the content.
                    // Because action() runs during drawing, snapshot state it reads invalidates
                    // the draw when it changes.
                    if (action() == true) {
                        // Round handle with one square corner on the side picked by the flag.
                        drawCircle(color = handleColor, radius = radius, center = Offset(radius, radius))
                        // The square fills the top-right quadrant when flag is true and the
                        // top-left quadrant otherwise. This sharpens that corner of the circle.
                        drawRect(
                            color = handleColor,
                            topLeft = if (flag) Offset(radius, 0f) else Offset.Zero,
                            size = Size(radius, radius),
                        )
                    }
                }
            }
        }

        2 -> {
            receiver as LazyItemScope
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 88.dp)
                    .then(if (flag) Modifier.padding(horizontal = 18.dp) else Modifier)
                    .quameMexClickable(onClick = action as () -> Unit),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Filled.Settings,
                    contentDescription = null,
                    modifier = Modifier.size(44.dp),
                    tint = LocalQuameMexAppPalette.current.onBackground,
                )
                Spacer(Modifier.width(16.dp))
                // The weight gives the text column all space left after the icons and spacer,
                // which pushes the arrow icon to the end of the row.
                Column(Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.quamemex_advanced_settings),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = stringResource(R.string.quamemex_advanced_settings_body),
                        color = LocalQuameMexAppPalette.current.onBackground,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Icon(
                    imageVector = Icons.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                )
            }
            // Returned so this branch still yields a value for the Any result.
            Unit
        }

        3 -> {
            val scope = receiver as BoxWithConstraintsScope
            val maxWidth = scope.maxWidth
            // Layout is tuned for a 390dp wide screen and scaled within limits.
            val scale = (maxWidth.value / 390).coerceIn(0.88f, 1.08f)
            val startPadding = 46.dp * scale
            val endPadding = 34.dp * scale
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(start = startPadding, top = 8.dp * scale, end = endPadding),
            ) {
                // maxWidth is the scope's full width, so both paddings are subtracted. At 390 dp,
                // scale is 1 and this gives 310 dp. The card is then 89.9 by 347.2 dp, the
                // headline column 200.1 dp and the cluster 186 dp.
                val contentWidth = maxWidth - startPadding - endPadding
                val ctaWidth = contentWidth * 0.29f
                val ctaHeight = contentWidth * 1.12f
                val headlineWidth = contentWidth - ctaWidth - 20.dp * scale
                val clusterWidth = contentWidth * 0.6f
                val ctaTop = 64.dp * scale
                // The cursor cluster overlaps the lower part of the call-to-action card.
                val clusterTop = ctaTop + ctaHeight - clusterWidth * 0.78708136f
                // Offset moves drawing without changing measured size, so the shifted title and
                // body can extend up to 36 dp past the column width.
                val titleOffset = 36.dp * scale

                Column(
                    Modifier
                        .align(Alignment.TopStart)
                        .width(headlineWidth)
                        .fillMaxHeight()
                        .quameMexEntrance(flag, label = "homeEditorialHeadline"),
                ) {
                    // A literal rather than a string resource, so it is not localized.
                    Text(
                        text = "TYPEWELL",
                        color = LocalQuameMexAppPalette.current.onBackground,
                        fontSize = (24f * scale).sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = (0.5f * scale).sp,
                        lineHeight = (26f * scale).sp,
                    )
                    Text(
                        text = stringResource(R.string.quamemex_home_brand_tagline),
                        color = LocalQuameMexAppPalette.current.onBackground,
                        fontSize = (12f * scale).sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (1.5f * scale).sp,
                        lineHeight = (16f * scale).sp,
                    )
                    Text(
                        text = stringResource(R.string.quamemex_home_ready_title),
                        modifier = Modifier.offset(x = titleOffset),
                        color = LocalQuameMexAppPalette.current.onBackground,
                        fontSize = (88f * scale).sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = (-5.5f * scale).sp,
                        lineHeight = (92f * scale).sp,
                    )
                    // Limited to 84% of the headline width, about 168 dp at 390 dp, before the 36
                    // dp shift.
                    Text(
                        text = stringResource(R.string.quamemex_home_ready_body),
                        modifier = Modifier
                            .offset(x = titleOffset)
                            .width(headlineWidth * 0.84f),
                        color = LocalQuameMexAppPalette.current.onBackground,
                        fontSize = (16f * scale).sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = (22f * scale).sp,
                    )
                }
                // The square aspect ratio makes the image clusterWidth tall as well as wide.
                // ContentScale.Fit keeps the whole drawable inside that square.
                Image(
                    painter = painterResource(R.drawable.mojikey_home_cursor_cluster),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset(x = 6.dp * scale, y = clusterTop)
                        .width(clusterWidth)
                        .aspectRatio(1f)
                        .quameMexEntrance(flag, 160, (-10).dp, 10.dp, "homeCursorCluster"),
                    contentScale = ContentScale.Fit,
                )
                // Drawn after the image, so the card sits on top where the two overlap. The top
                // padding comes before size and clickable, so the gap above the card is neither
                // coloured nor clickable.
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = ctaTop)
                        .width(ctaWidth)
                        .height(ctaHeight)
                        .quameMexEntrance(flag, 90, 16.dp, 0.dp, "homeEditorialCta")
                        .quameMexClickable(onClick = action as () -> Unit),
                    shape = RoundedCornerShape(22.dp * scale),
                    color = LocalQuameMexAppPalette.current.brandAccent,
                    contentColor = Color.White,
                ) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Icon(
                            imageVector = Icons.Filled.ArrowForward,
                            contentDescription = null,
                            modifier = Modifier.size(36.dp * scale),
                        )
                    }
                }
            }
            // Returned so this branch still yields a value for the Any result.
            Unit
        }

        else -> {
            // Covers every kind other than 0 to 3, including negatives. It uses a standard ripple
            // as press feedback and disables clicks when flag is false.
            val modifier = receiver as Modifier
            modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                enabled = flag,
                onClick = action as () -> Unit,
            )
        }
    }
}
