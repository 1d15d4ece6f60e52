/*
 * Supplies a resolved SnyggTheme to Compose and draws a few basic elements styled from it.
 * ProvideSnyggTheme puts a remembered SnyggThemeContext and an asset resolver into composition
 * locals; each Snygg composable then calls rememberSnyggThemeQuery with its element name,
 * attributes and selector, which merges the matching rules once per distinct set of keys and
 * returns a SnyggSinglePropertySet. The composables read color, shape and font size from that set,
 * and text size is scaled by the context's multiplier. Using any of them outside ProvideSnyggTheme
 * fails with an error at the first read of LocalSnyggTheme.
 */
package org.fennetec.lib.snygg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.clickable
import org.fennetec.lib.snygg.SnyggSelector
import org.fennetec.lib.snygg.SnyggSinglePropertySet
import org.fennetec.lib.snygg.SnyggTheme

/** Finds the files a theme refers to, e.g. its fonts. */
fun interface SnyggAssetResolver {
    /**
     * Failure is carried in the Result rather than thrown, so each caller has to check it.
     */
    fun resolveAbsolutePath(uri: String): Result<String>
}

/** What [ProvideSnyggTheme] hands to the Snygg composables below it. */
class SnyggThemeContext(
    val theme: SnyggTheme,
    val dynamicAccentColor: Color,
    val fontSizeMultiplier: Float,
    val rootAttributes: Map<String, String>,
)

/**
 * Being static, a new value recomposes the whole content below the provider rather than only its
 * readers, which is why ProvideSnyggTheme remembers the context.
 */
val LocalSnyggTheme = staticCompositionLocalOf<SnyggThemeContext> { error("ProvideSnyggTheme not called.") }

val LocalSnyggAssetResolver = staticCompositionLocalOf<SnyggAssetResolver> { error("ProvideSnyggTheme not called.") }

@Composable
fun ProvideSnyggTheme(
    theme: SnyggTheme,
    dynamicAccentColor: Color,
    fontSizeMultiplier: Float,
    assetResolver: SnyggAssetResolver,
    rootAttributes: Map<String, String>,
    content: @Composable () -> Unit,
) {
    // Keyed on the four values the context holds; the asset resolver is provided separately, so
    // changing it alone does not rebuild the context.
    val context = remember(theme, dynamicAccentColor, fontSizeMultiplier, rootAttributes) {
        SnyggThemeContext(theme, dynamicAccentColor, fontSizeMultiplier, rootAttributes)
    }
    CompositionLocalProvider(
        LocalSnyggTheme provides context,
        LocalSnyggAssetResolver provides assetResolver,
        content = content,
    )
}

@Composable
fun rememberSnyggThemeQuery(
    elementName: String,
    attributes: Map<String, Int>? = null,
    selector: SnyggSelector = SnyggSelector.NONE,
): SnyggSinglePropertySet {
    val context = LocalSnyggTheme.current
    // The attributes map is a key compared by equality, so a new map with equal contents does not
    // rerun the query; null and an empty map both query with no attributes but count as different
    // keys.
    return remember(context, elementName, attributes, selector) {
        context.theme.query(elementName, attributes.orEmpty(), selector)
    }
}

@Composable
private fun scaledFontSize(style: SnyggSinglePropertySet): TextUnit {
    // A size that is missing or not an sp value falls back to 16sp before scaling; with a
    // multiplier of 1.25, 16sp becomes 20sp.
    val size = style.fontSize(DefaultFontSize)
    return (size.value * LocalSnyggTheme.current.fontSizeMultiplier).sp
}

private fun Modifier.snyggBackground(style: SnyggSinglePropertySet): Modifier {
    val shape = style.shape()
    // Clipping first means the shape also bounds everything drawn by later modifiers and the
    // content, not only the fill; with no background set, the fill is transparent.
    return clip(shape).background(style.background(Color.Transparent), shape)
}

@Composable
fun SnyggText(
    elementName: String,
    text: String,
    modifier: Modifier = Modifier,
    attributes: Map<String, Int>? = null,
    selector: SnyggSelector = SnyggSelector.NONE,
) {
    val style = rememberSnyggThemeQuery(elementName, attributes, selector)
    // The text is held to one line and ellipsized; an unset foreground leaves the color to Text's
    // own default.
    Text(
        text = text,
        modifier = modifier,
        color = style.foreground(Color.Unspecified),
        fontSize = scaledFontSize(style),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
fun SnyggRow(
    elementName: String,
    modifier: Modifier = Modifier,
    attributes: Map<String, Int>? = null,
    selector: SnyggSelector = SnyggSelector.NONE,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) {
    val style = rememberSnyggThemeQuery(elementName, attributes, selector)
    // The style is chained after the caller's modifier, so padding passed in lies outside the
    // drawn background.
    Row(
        modifier = modifier.snyggBackground(style),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment,
        content = content,
    )
}

@Composable
fun SnyggIcon(
    elementName: String,
    attributes: Map<String, Int>?,
    modifier: Modifier,
    painter: Painter,
) {
    // No selector is passed, so only rules without a selector apply to icons.
    val style = rememberSnyggThemeQuery(elementName, attributes)
    Icon(painter = painter, contentDescription = null, modifier = modifier, tint = style.foreground(Color.Unspecified))
}

@Composable
fun SnyggIconButton(
    elementName: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    // A disabled button queries with DISABLED, so rules with that selector are laid over the plain
    // ones; an enabled button matches only rules without a selector.
    val style = rememberSnyggThemeQuery(elementName, selector = if (enabled) SnyggSelector.NONE else SnyggSelector.DISABLED)
    // clickable follows the clip, so its press indication is confined to the same shape.
    Box(
        modifier = modifier.snyggBackground(style).clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * Used when the theme gives an element no sp font size, before the multiplier is applied.
 */
private val DefaultFontSize = 16.sp
