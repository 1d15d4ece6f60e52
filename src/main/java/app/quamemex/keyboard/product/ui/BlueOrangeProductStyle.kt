/*
 * Draws the blue-and-orange home screen and the small pieces it reuses: a wordmark, a section
 * heading, a character banner and tappable list rows. BlueOrangeHome builds a box of fixed height.
 * Inside it, a keyboard image, the call-to-action surface and the combo list are placed at
 * absolute offsets. The header column flows from the top. Vertical sizes are design values times a
 * height scale, horizontal positions are fractions of the measured width, and text sizes are
 * multiplied by a width scale. Each block is wrapped in quameMexEntrance with its own number and
 * tag, and each home row passes its number down to BlueOrangeHomeRow.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.GridView
import androidx.compose.material.icons.rounded.OpenInBrowser
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mojikey.keyboard.R

/**
 * Logo blue; the wordmark uses it to tint the last three characters of the product name.
 */
val BlueOrangeLogoBlue: Color = androidx.compose.ui.graphics.Color(4280051943L)

/**
 * Logo orange; it colors the star glyph drawn after the wordmark.
 */
val BlueOrangeLogoOrange: Color = androidx.compose.ui.graphics.Color(4294925091L)

/**
 * Callers supply the copy for the reply and tone rows and one callback for each tappable element.
 * The enabled flag is passed to every quameMexEntrance call in the layout.
 */
@Composable
internal fun BlueOrangeHome(
    enabled: Boolean,
    replyTitle: String,
    replySubtitle: String,
    toneTitle: String,
    toneSubtitle: String,
    onStart: () -> Unit,
    onReply: () -> Unit,
    onTone: () -> Unit,
    onMore: () -> Unit,
    onSettings: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Every vertical constant below is a design size multiplied by this scale. At scale 1 the
    // call-to-action top is 344 dp and its height is 64 dp.
    val scale = QuameMexColors.rememberProductHeightScale()
    val ctaY = 344f.times(scale)
    val ctaH = 64f.times(scale)
    val vocabularyTopGap = 58f.times(scale)
    val scrollContentPadding = 28f.times(scale)
    val comboGap = 32f.times(scale)
    val replyHeight = 85f.times(scale)
    val toneHeight = 85f.times(scale)
    val settingsHeight = 76f.times(scale)
    val moreHeight = 76f.times(scale)
    // The CTA and the combo list sit at absolute offsets, so the box height is the sum of all blocks.
    val rawEnd = ctaY.plus(ctaH).plus(vocabularyTopGap).plus(scrollContentPadding).plus(comboGap).plus(replyHeight).plus(toneHeight).plus(settingsHeight).plus(moreHeight)
    // At scale 1, rawEnd is 344 + 64 + 58 + 28 + 32 + 85 + 85 + 76 + 76 = 848, so the box is 848
    // dp tall. scrollContentPadding counts toward this height, but no child below is offset by it.
    val minH = rawEnd.dp
    // BoxWithConstraints exposes maxWidth, so the x offsets and widths below can be fractions of
    // the real available width.
    BoxWithConstraints(modifier.fillMaxWidth().height(minH)) {
        val w = this.maxWidth.value
        val ws = QuameMexColors.rememberProductWidthScale()
        // The keyboard image is 42% of the width and starts at 68%, so it reaches past the right
        // edge. For example, at w = 400 it starts at x = 272 with width 168 and ends at 440.
        val keyboardW = w.times(0.42f)
        val keyboardTop = 144f.times(scale)
        // aspectRatio 0.905 derives the height from the width. The image is the first child of the
        // box, so later children draw on top of it, and it is shown at 0.72 alpha.
        Image(painterResource(R.drawable.mojikey_blue_orange_keyboard), null, QuameMexColors.quameMexEntrance(Modifier.align(Alignment.TopStart).offset(x = w.times(0.68f).dp, y = keyboardTop.dp).width(keyboardW.dp).aspectRatio(0.905f), enabled, 130, 14.dp, tag = "blueOrangeHomeKeyboard"), contentScale = ContentScale.Fit, alpha = 0.72f)
        val pad = w.times(0.06f)
        val padTop = 40f.times(scale)
        // This column lays out normally from the top with side padding of 6% of the width. Only
        // the wordmark, the header and the subtitle live here.
        Column(Modifier.fillMaxWidth().padding(start = pad.dp, top = padTop.dp, end = pad.dp), Arrangement.Top, Alignment.Start) {
            BlueOrangeWordmark(QuameMexColors.quameMexEntrance(Modifier, enabled, tag = "blueOrangeHomeLogo"))
            val wordmarkGap = 82f.times(scale)
            Spacer(Modifier.height(wordmarkGap.dp))
            Row(QuameMexColors.quameMexEntrance(Modifier.fillMaxWidth(), enabled, 50, tag = "blueOrangeHomeHeader"), Arrangement.Start, androidx.compose.ui.Alignment.CenterVertically) {
                val ready = androidx.compose.ui.res.stringResource(R.string.quamemex_blue_orange_home_ready)
                // The ready string is split on newlines. If it has two or more lines, only the
                // first two are shown, each limited to one line, and the badge follows the second.
                // Otherwise the whole string gets up to two lines with the badge beside it.
                val readyLines = ready.split('\n')
                if (readyLines.size > 1) {
                    Column(Modifier, Arrangement.Top, Alignment.Start) {
                        Text(readyLines[0], color = LocalQuameMexAppPalette.current.onBackground, fontSize = 44f.times(ws).sp, fontWeight = FontWeight.ExtraBold, lineHeight = 50f.times(ws).sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        Spacer(Modifier.height(2.dp))
                        Row(Modifier, Arrangement.Start, Alignment.CenterVertically) {
                            Text(readyLines[1], color = LocalQuameMexAppPalette.current.onBackground, fontSize = 44f.times(ws).sp, fontWeight = FontWeight.ExtraBold, lineHeight = 50f.times(ws).sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            Spacer(Modifier.width(w.times(0.015f).dp))
                            // RoundedCornerShape(50) means 50 percent corners, so the 34 dp
                            // surface is a circle.
                            androidx.compose.material3.Surface(Modifier.size(34.dp), androidx.compose.foundation.shape.RoundedCornerShape(50), LocalQuameMexAppPalette.current.primary) {
                                androidx.compose.material3.Icon(Icons.Rounded.OpenInBrowser, null, Modifier.size(18.dp), androidx.compose.ui.graphics.Color.White)
                            }
                        }
                    }
                } else {
                    Text(ready, color = LocalQuameMexAppPalette.current.onBackground, fontSize = 44f.times(ws).sp, fontWeight = FontWeight.ExtraBold, lineHeight = 50f.times(ws).sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
                    Spacer(Modifier.width(w.times(0.015f).dp))
                    androidx.compose.material3.Surface(Modifier.size(34.dp), androidx.compose.foundation.shape.RoundedCornerShape(50), LocalQuameMexAppPalette.current.primary) {
                        androidx.compose.material3.Icon(Icons.Rounded.OpenInBrowser, null, Modifier.size(18.dp), androidx.compose.ui.graphics.Color.White)
                    }
                }
            }
            val headerGap = 13f.times(scale)
            Spacer(Modifier.height(headerGap.dp))
            Text(androidx.compose.ui.res.stringResource(R.string.quamemex_blue_orange_home_ready_subtitle), QuameMexColors.quameMexEntrance(Modifier, enabled, 80, tag = "blueOrangeHomeReadySubtitle"), color = LocalQuameMexAppPalette.current.onSurfaceVariant, fontSize = 18f.times(ws).sp, lineHeight = 24f.times(ws).sp)
        }
        val inset = w.times(0.05f)
        // The call-to-action is 90% of the width at a 5% inset, so it is centered, and it sits at
        // y = ctaY. The click handler wraps the entrance modifier, so the whole animated surface
        // triggers onStart.
        Surface(QuameMexColors.quameMexClickable(QuameMexColors.quameMexEntrance(Modifier.align(Alignment.TopStart).offset(x = inset.dp, y = ctaY.dp).width((w.times(0.9f)).dp).height(ctaH.dp), enabled, 100, tag = "blueOrangeHomeCta"), onClick = onStart), RoundedCornerShape(32.dp), LocalQuameMexAppPalette.current.brandAccent, contentColor = androidx.compose.ui.graphics.Color.White) {
            Text(androidx.compose.ui.res.stringResource(R.string.quamemex_blue_orange_home_cta), Modifier.padding(horizontal = 24.dp))
        }
        // The combo list starts below the call-to-action plus vocabularyTopGap. At scale 1 that is
        // y = 344 + 64 + 58 = 466 dp. It starts at x = 7% of the width and is 86% wide, which
        // centers it.
        Column(Modifier.offset(x = (w.times(0.07f)).dp, y = (ctaY.plus(ctaH).plus(vocabularyTopGap)).dp).width((w.minus(w.times(0.14f))).dp), Arrangement.Top, Alignment.Start) {
            Text(androidx.compose.ui.res.stringResource(R.string.quamemex_blue_orange_home_combo_title), QuameMexColors.quameMexEntrance(Modifier, enabled, 160, tag = "blueOrangeHomeComboTitle"), color = QuameMexColors.getInk(), fontSize = 20f.times(ws).sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(comboGap.dp))
            // The reply and tone rows get inset (5% of the width) as the gap between icon and text
            // and use filled circle icons. The settings and more rows use a fixed 16 dp gap and
            // plain outline icons. The entrance numbers rise by 40 from 200 to 320.
            BlueOrangeHomeRow(Icons.Rounded.ChatBubbleOutline, LocalQuameMexAppPalette.current.primary, replyTitle, replySubtitle, onReply, enabled, 200, "blueOrangeHomeRowReply", replyHeight, inset)
            BlueOrangeHomeRow(Icons.Rounded.Edit, LocalQuameMexAppPalette.current.brandAccent, toneTitle, toneSubtitle, onTone, enabled, 240, "blueOrangeHomeRowTone", replyHeight, inset)
            BlueOrangeHomeRow(Icons.Rounded.Settings, LocalQuameMexAppPalette.current.primary, androidx.compose.ui.res.stringResource(R.string.quamemex_blue_orange_keyboard_settings), null, onSettings, enabled, 280, "blueOrangeHomeRowSettings", settingsHeight, 16f, filledIcon = false)
            BlueOrangeHomeRow(Icons.Rounded.GridView, LocalQuameMexAppPalette.current.brandAccent, androidx.compose.ui.res.stringResource(R.string.quamemex_keyboard_more), androidx.compose.ui.res.stringResource(R.string.quamemex_home_more_body), onMore, enabled, 320, "blueOrangeHomeRowMore", settingsHeight, 16f, filledIcon = false)
        }
    }
}

/**
 * The height is given in dp as a Float. A filled icon circle is 72% of that height and its glyph
 * is 36%. For example, a height of 85 gives a 61.2 dp circle and a 30.6 dp glyph.
 */
@Composable
private fun BlueOrangeHomeRow(
    icon: ImageVector,
    accent: Color,
    title: String,
    body: String?,
    onClick: () -> Unit,
    enabled: Boolean,
    index: Int,
    tag: String,
    height: Float,
    gap: Float,
    filledIcon: Boolean = true,
    modifier: Modifier = Modifier
) {
    val ws = QuameMexColors.rememberProductWidthScale()
    Column(modifier, Arrangement.Top, Alignment.Start) {
        // The entrance modifier carries the fixed row height, and the clickable wraps it, so the
        // whole row area calls onClick.
        Row(QuameMexColors.quameMexClickable(QuameMexColors.quameMexEntrance(Modifier.fillMaxWidth().height(height.dp), enabled, index, tag = tag), onClick = onClick), Arrangement.Start, Alignment.CenterVertically) {
            if (filledIcon) {
                Surface(Modifier.size(height.times(0.72f).dp), CircleShape, accent) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Icon(icon, null, Modifier.size(height.times(0.36f).dp), Color.White)
                    }
                }
            } else {
                // Outline icons ignore accent and the row height; they are a fixed 32 dp in the
                // onBackground color.
                Icon(icon, null, Modifier.size(32.dp), LocalQuameMexAppPalette.current.onBackground)
            }
            Spacer(Modifier.width(gap.dp))
            // weight(1f) gives the text column all the width left between the icon and the
            // trailing chevron.
            Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
                // The content is keyed on the title and body pair, so a change to either string
                // cross-fades the old copy out and the new copy in. The label is derived from the
                // row's tag.
                AnimatedContent(targetState = Pair(title, body), transitionSpec = { fadeIn() togetherWith fadeOut() }, label = "${tag}Copy") { (t, b) ->
                    Column {
                        Text(t, color = LocalQuameMexAppPalette.current.onBackground, fontSize = 32f.times(ws).sp)
                        // A null body shows the title alone; the settings row passes null.
                        if (b != null) {
                            Text(b, color = LocalQuameMexAppPalette.current.onSurfaceVariant, fontSize = 15f.times(ws).sp)
                        }
                    }
                }
            }
            Text("›", color = LocalQuameMexAppPalette.current.onSurfaceVariant, fontSize = 32f.times(ws).sp)
        }
        // Each row is followed by its own divider, inside the row's column.
        HorizontalDivider(color = androidx.compose.ui.graphics.Color(4293454056L))
    }
}

/**
 * The banner image is fixed at 78 dp tall, aligned to the start, and scaled to fit. It is labeled
 * with a string resource for accessibility.
 */
@Composable
internal fun BlueOrangeMarketCharacters(modifier: Modifier) {
    Image(painterResource(R.drawable.mojikey_blue_orange_roles), androidx.compose.ui.res.stringResource(R.string.mojikey_ai), modifier.height(78.dp), Alignment.CenterStart, ContentScale.Fit)
}

/**
 * The subtitle has no default, so callers must pass it explicitly, even as null.
 */
@Composable
internal fun BlueOrangeSectionHeading(title: String, modifier: Modifier = Modifier, subtitle: String?) {
    val ws = QuameMexColors.rememberProductWidthScale()
    Row(modifier.fillMaxWidth(), Arrangement.Start, Alignment.CenterVertically) {
        // The accent bar's height follows the same non-blank subtitle test used below: 78 dp with
        // a subtitle, 42 dp without.
        Box(Modifier.width(3.dp).height(if (subtitle!=null&&!subtitle.isBlank()) 78.dp else 42.dp).background(LocalQuameMexAppPalette.current.brandAccent))
        Column(Modifier.padding(start = 16.dp), Arrangement.Center, Alignment.Start) {
            Text(title, color = LocalQuameMexAppPalette.current.onBackground, fontSize = 32f.times(ws).sp, fontWeight = FontWeight.Black, letterSpacing = (-0.8).sp, lineHeight = 38f.times(ws).sp)
            if (subtitle!=null&&!subtitle.isBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(subtitle, color = LocalQuameMexAppPalette.current.onSurfaceVariant, fontSize = 15f.times(ws).sp, lineHeight = 21f.times(ws).sp)
            }
        }
    }
}

/**
 * The wordmark is the product name followed by a small orange star in one top-aligned row.
 */
@Composable
internal fun BlueOrangeWordmark(modifier: Modifier) {
    val name = androidx.compose.ui.res.stringResource(R.string.quamemex_product_name)
    val ws = QuameMexColors.rememberProductWidthScale()
    Row(modifier, Arrangement.Start, Alignment.Top) {
        // The last three letters of the product name are tinted with the logo blue.
        val wordmark = androidx.compose.ui.text.buildAnnotatedString { append(name); if (name.length >= 3) addStyle(SpanStyle(color = BlueOrangeLogoBlue), name.length - 3, name.length) }
        // Characters the span leaves unstyled take onBackground. A name shorter than three
        // characters is skipped by the guard and gets no blue tint at all.
        Text(wordmark, color = LocalQuameMexAppPalette.current.onBackground, fontSize = 24f.times(ws).sp, fontWeight = FontWeight.Black, letterSpacing = 0.5f.sp, lineHeight = 27f.times(ws).sp)
        // With the row aligned to the top, shifting the star up by 7 dp raises it above the name's
        // cap line.
        Text("✦", Modifier.padding(start = 3.dp).offset(y = (-7).dp), BlueOrangeLogoOrange, fontSize = 15f.times(ws).sp)
    }
}
