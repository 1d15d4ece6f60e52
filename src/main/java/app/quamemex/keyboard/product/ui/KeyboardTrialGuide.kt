/*
 * Builds the visible parts of a guided keyboard trial: a mock reply keyboard driven by a real AI
 * controller wired to tour-specific editor and clipboard ports, and a dimmed overlay that cuts
 * holes in a scrim, points a tooltip and curved arrow at a target, and offers a skip button.
 * FakeReplyIme reports its root-space bounds to the caller through onSizeChanged. Inside the
 * overlay, the tooltip's measured size feeds back into placeHint, which both the arrow drawing and
 * the tooltip offset call, so the arrow starts at the tooltip's edge.
 */
package app.quamemex.keyboard.product.ui

import android.content.res.Configuration
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateRectAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.zIndex
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiStreamStatus
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import app.quamemex.keyboard.product.data.ProductPersonalityRepositories
import app.mojikey.keyboard.R
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import org.fennetec.lib.compose.ProvideLocalizedResources

/**
 * Shows the reply panel with a toolbar whose editor is disabled. The displayed state is a copy of
 * the controller's state, forced onto the REPLY panel with any error cleared. When streaming is
 * true, it also reports a stream running on that panel.
 */
@Composable
fun FakeReplyIme(
    step: TrialGuideStep, streaming: Boolean, text: String,
    onReplyChanged: (String) -> Unit,
    onAction: (String) -> Unit,
    onSizeChanged: (Rect) -> Unit,
    modifier: Modifier = Modifier,
) {
    val panel = KeyboardAiPanel.REPLY
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts with empty text. The LaunchedEffect keyed on step and text rewrites it whenever
    // either changes.
    val tourClipboard = remember { TourClipboardPort().apply { this.text = "" } }
    // Remembered without keys, so the controller keeps the context and scope from the first
    // composition and is not rebuilt on later recompositions.
    val ai = remember {
        KeyboardAiController(
            tone = ProductCatalogRepositories.from(context),
            reply = ProductPersonalityRepositories.from(context),
            request = { false },
            editor = TourEditorPort, scope = scope, clipboard = tourClipboard,
        )
    }
    // Pairs with start() below, so the controller runs exactly as long as this composable stays in
    // the composition.
    DisposableEffect(ai) {
        onDispose { ai.cancel() }
    }
    val state by ai.state.collectAsState()
    LaunchedEffect(ai) { ai.start() }
    LaunchedEffect(step, text) { tourClipboard.apply(step, text) }
    // Read from the selection and copied into the streaming state's own replyPersonalityId field.
    val replyPersonalityId = state.selection.replyPersonalityId
    // Both branches null out error and errorAction, so the displayed state never carries an error,
    // whatever the controller reports.
    val shown = if (streaming) state.copy(
        panel = panel,
        streamStatus = KeyboardAiStreamStatus.STREAMING,
        error = null,
        errorAction = null,
        replyPersonalityId = replyPersonalityId,
        streamPanel = panel,
    ) else state.copy(panel = panel, error = null, errorAction = null)
    // Reports root bounds on every global positioning pass, which includes moves as well as
    // resizes.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned { onSizeChanged(it.boundsInRoot()) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        KeyboardAiToolbar(controller = ai, state = shown, editorEnabled = false)
        // The fixed 280dp height keeps the keyboard's footprint constant while the panel's content
        // changes.
        Box(
            modifier = Modifier.fillMaxWidth().height(280.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            ReplyPanel(
                controller = ai,
                state = shown,
                selectedReplyId = if (step == TrialGuideStep.STYLE) replyPersonalityId else null,
                onReplyChange = onReplyChanged,
                onAction = onAction,
                submitOnImeAction = true,
            )
        }
    }
}

/** Dark tooltip card with a soft shadow. */
@Composable
fun GuideTooltip(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The shadow sits on the outer Box and the text is clipped to the same shape, so the shadow
    // follows the rounded corners.
    val shape = RoundedCornerShape(10.dp)
    Box(modifier.shadow(8.dp, shape)) {
        Text(
            text = text,
            modifier = Modifier
                .clip(shape)
                .background(GuideTooltipFill)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * The dimmed guide layer: a scrim with the holes cut out, a tooltip above
 * or below the target with an arrow pointing at it, and a skip button.
 */
@Composable
fun TrialGuideOverlay(
    step: TrialGuideStep,
    holes: List<Rect>,
    target: Rect?,
    showHand: Boolean,
    /** Whether a tap on the scrim is handled. */
    waitForTap: Boolean,
    onScrimTap: () -> Unit,
    onSkip: () -> Unit,
) {
    val density = LocalDensity.current
    val tooltipGapPx = with(density) { 14.dp.toPx() }
    val tooltipMarginPx = with(density) { 10.dp.toPx() }
    // Holds a 220x44dp guess until the tooltip is first measured. The onGloballyPositioned
    // callback on the tooltip box then overwrites it, and both placeHint calls use the new value.
    var tooltipSize by remember { mutableStateOf(Size(with(density) { 220.dp.toPx() }, with(density) { 44.dp.toPx() })) }
    // Starts false and is only ever set to true, never back. So the first non-empty hole appears
    // instantly, and every later hole or target change glides over 500ms.
    val stepChanged = remember { mutableStateOf(false) }
    BoxWithConstraints(Modifier.fillMaxSize().zIndex(8f)) {
        val screenWidth = constraints.maxWidth.toFloat()
        val screenHeight = constraints.maxHeight.toFloat()
        // Only the first hole animates. With no holes, Rect.Zero has zero width, so nothing is cut
        // and the flag stays unset.
        val primaryHole = holes.firstOrNull() ?: Rect.Zero
        // Geometry snaps until the flag is set, then glides.
        val geometryMotion: TweenSpec<Rect> = if (stepChanged.value) tween(500, easing = FastOutSlowInEasing) else tween(0)
        val animatedHole = animateRectAsState(primaryHole, animationSpec = geometryMotion, label = "guideHole")
        val animatedTarget = animateRectAsState(target ?: Rect.Zero, animationSpec = geometryMotion, label = "guideTarget")
        // Fades in over 260ms under the same condition that shows the tooltip, so the arrow
        // appears and disappears with it.
        val hintEnterAlpha = animateFloatAsState(
            targetValue = if (showHand && target != null && target.width > 0f) 1f else 0f,
            animationSpec = tween(260),
            label = "guideHintAlpha",
        )
        // Runs after each successful composition. This lets the first real hole be composed with
        // the zero-length tween before the flag switches later changes to the gliding one.
        SideEffect {
            if (primaryHole.width > 0f) stepChanged.value = true
        }

        // Offscreen compositing lets the transparent holes clear the scrim.
        Canvas(
            Modifier
                .fillMaxSize()
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = waitForTap,
                    onClick = onScrimTap,
                ),
        ) {
            drawRect(GuideScrim)
            // Zero-width or zero-height holes are skipped, so an unmeasured Rect.Zero never cuts
            // anything.
            if (animatedHole.value.width > 0f && animatedHole.value.height > 0f) {
                drawRoundRect(
                    color = Color.Transparent,
                    topLeft = animatedHole.value.topLeft,
                    size = Size(animatedHole.value.width, animatedHole.value.height),
                    cornerRadius = CornerRadius(16.dp.toPx(), 16.dp.toPx()),
                    blendMode = BlendMode.Clear,
                )
            }
            // The remaining holes are cut out without animation.
            holes.forEachIndexed { index, hole ->
                if (index == 0 || hole.width <= 0f || hole.height <= 0f) return@forEachIndexed
                drawRoundRect(
                    color = Color.Transparent,
                    topLeft = hole.topLeft,
                    size = Size(hole.width, hole.height),
                    cornerRadius = CornerRadius(16.dp.toPx(), 16.dp.toPx()),
                    blendMode = BlendMode.Clear,
                )
            }
            // An arrow from the hint toward the target, fading with the hint.
            if (hintEnterAlpha.value > 0.01f) {
                val aim = animatedTarget.value
                if (aim.width > 0f && aim.height > 0f) {
                    // Uses the same arguments as the tooltip's placeHint call, so the arrow's
                    // start matches where the tooltip is actually drawn.
                    val placement = placeHint(aim, tooltipSize, screenWidth, screenHeight, tooltipGapPx, tooltipMarginPx)
                    val offset = placement.offset
                    // Starts at the middle of the tooltip edge that faces the target.
                    val from = if (placement.belowTarget) {
                        Offset(offset.x + tooltipSize.width / 2f, offset.y)
                    } else {
                        Offset(offset.x + tooltipSize.width / 2f, offset.y + tooltipSize.height)
                    }
                    val center = aim.center
                    val dx = from.x - center.x
                    val dy = from.y - center.y
                    // Ends where the line toward the target's center crosses its border.
                    val to = if (dx == 0f && dy == 0f) {
                        Offset(center.x, aim.top)
                    } else {
                        // The smaller ratio finds which border the line reaches first. For
                        // example, with a target 100x40 centered at (200,300) and from at
                        // (200,240), dx=0 and dy=-60. The scale is then min(infinity, 20/60),
                        // about 0.333, so to is (200,280), the middle of the top edge.
                        val scale = min(
                            if (dx == 0f) Float.POSITIVE_INFINITY else aim.width / 2f / abs(dx),
                            if (dy != 0f) aim.height / 2f / abs(dy) else Float.POSITIVE_INFINITY,
                        )
                        Offset(dx * scale + center.x, dy * scale + center.y)
                    }
                    val alpha = hintEnterAlpha.value
                    val curve = Path().apply {
                        moveTo(from.x, from.y)
                        // The control point has the midpoint's x and the start's y, so the curve
                        // leaves the tooltip horizontally and bends toward the target.
                        quadraticTo((from.x + to.x) / 2f, from.y, to.x, to.y)
                    }
                    drawPath(
                        curve,
                        KeyboardAiControlStyle.palette.brandBlue.toComposeColor(),
                        alpha = alpha,
                        style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                    )
                    val delta = to - from
                    // This makes a unit vector along the arrow's last straight segment. A
                    // zero-length segment falls back to +x to avoid dividing by zero.
                    val direction = if (delta.getDistance() == 0f) Offset(1f, 0f) else delta / delta.getDistance()
                    val normal = Offset(-direction.y, direction.x)
                    // The arrowhead is a triangle with its tip at to and a base 11dp back along
                    // the direction, reaching 5dp to each side along the normal, so it is 10dp
                    // wide.
                    val base = to - direction * 11.dp.toPx()
                    val head = Path().apply {
                        moveTo(to.x, to.y)
                        lineTo(base.x + 5.dp.toPx() * normal.x, base.y + 5.dp.toPx() * normal.y)
                        lineTo(base.x - 5.dp.toPx() * normal.x, base.y - 5.dp.toPx() * normal.y)
                        close()
                    }
                    drawPath(
                        head,
                        KeyboardAiControlStyle.palette.brandBlue.toComposeColor(),
                        alpha = alpha,
                    )
                }
            }
        }

        // Uses the same visibility condition as hintEnterAlpha. The tooltip scales up from 0.9 on
        // entry and back to 0.9 on exit.
        AnimatedVisibility(
            visible = showHand && target != null && target.width > 0f,
            modifier = Modifier.align(Alignment.TopStart),
            enter = fadeIn(tween(280)) + scaleIn(tween(320, easing = FastOutSlowInEasing), initialScale = 0.9f),
            exit = fadeOut(tween(150)) + scaleOut(tween(150), targetScale = 0.9f),
        ) {
            val placement = placeHint(
                animatedTarget.value, tooltipSize, screenWidth, screenHeight, tooltipGapPx, tooltipMarginPx,
            )
            Box(
                Modifier
                    .offset { placement.offset.round() }
                    .onGloballyPositioned { tooltipSize = it.size.toSize() },
            ) {
                // Cross-fades the hint text over 150ms when the step changes, while the box keeps
                // its animated placement.
                AnimatedContent(
                    targetState = step,
                    transitionSpec = { fadeIn(tween(150)) togetherWith fadeOut(tween(150)) },
                    label = "trialGuideHint",
                ) { shownStep ->
                    GuideTooltip(stringResource(shownStep.hintRes))
                }
            }
        }

        // Shown regardless of waitForTap. It is drawn after the Canvas, so it sits above the scrim
        // and receives its own taps.
        TrialGuideSkipButton(
            onClick = onSkip,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = 12.dp, top = 10.dp),
        )
    }
}

/**
 * A pill-shaped text button with no ripple. The clickable comes before the padding, so the padded
 * area is tappable too.
 */
@Composable
fun TrialGuideSkipButton(
    onClick: () -> Unit,
    modifier: Modifier,
) {
    Text(
        text = stringResource(R.string.quamemex_trial_guide_skip),
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(GuideSkipFill)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick,
            )
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

/**
 * These are ARGB literals. The alpha byte of the scrim and the skip fill leaves them partly
 * see-through, while the tooltip fill is opaque.
 */
val GuideScrim = Color(0xB3121A24)
val GuideTooltipFill = Color(0xFF142033)
val GuideSkipFill = Color(0xE61A2433)
val TourWarmSoulId = "reply_warm_soul"

/** Root-space bounds of a sized composable. */
fun LayoutCoordinates.boundsInRootRect(): Rect {
    // Builds the rectangle from the root position of the local origin and the full measured size.
    // Unlike boundsInRoot, it is not clipped to ancestor bounds.
    val topLeft = localToRoot(Offset.Zero)
    return Rect(topLeft, Size(size.width.toFloat(), size.height.toFloat()))
}

/**
 * Centers a hint of [hintSize] horizontally on [target], kept [margin] away from
 * the screen edges. It goes [gap] above the target when it fits, else below it.
 */
fun placeHint(
    target: Rect,
    hintSize: Size,
    screenWidth: Float,
    screenHeight: Float,
    gap: Float,
    margin: Float,
): HintPlacement {
    // coerceAtLeast keeps maxLeft at or above margin, so coerceIn gets a valid range even when the
    // hint is wider than the screen. For example, with screenWidth 400, a width of 220 and a
    // margin of 10, maxLeft is 170, and a target centered at x=350 wants 240 but gets clamped to
    // 170.
    val maxLeft = (screenWidth - hintSize.width - margin).coerceAtLeast(margin)
    val left = (target.center.x - hintSize.width / 2f).coerceIn(margin, maxLeft)
    val aboveTop = target.top - hintSize.height - gap
    // Above is preferred whenever the hint's top still clears the margin; false marks it as not
    // below.
    if (aboveTop >= margin) {
        return HintPlacement(Offset(left, aboveTop), false)
    }
    // The same guard applies vertically. Near the bottom of the screen, the clamp to maxTop can
    // push the hint up over the target itself.
    val maxTop = (screenHeight - hintSize.height - margin).coerceAtLeast(margin)
    val belowTop = (target.bottom + gap).coerceIn(margin, maxTop)
    return HintPlacement(Offset(left, belowTop), true)
}
