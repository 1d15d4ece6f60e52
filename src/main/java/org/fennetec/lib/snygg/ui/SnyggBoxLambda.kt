/*
 * Draws a themed box by merging the style properties of every map entry that matches the selector
 * and the key. It then wraps the content in margin, shadow, border, background, the caller's
 * background modifier and padding, in that order. When the caller asks for it and the style names
 * a URI background image, the URI is resolved to an absolute path. Coil then loads the image
 * behind the content, scaled and clipped to the style's shape.
 */
package org.fennetec.lib.snygg.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext

import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.allowHardware

import org.fennetec.lib.snygg.SnyggPropertyName
import org.fennetec.lib.snygg.SnyggSelector
import org.fennetec.lib.snygg.SnyggSinglePropertySet
import org.fennetec.lib.snygg.value.SnyggContentScaleValue
import org.fennetec.lib.snygg.value.SnyggUriValue

@Composable fun SnyggBox(
        key: String,
        map: Map<SnyggPropertyName, SnyggSinglePropertySet>,
        selector: SnyggSelector,
        modifier: Modifier,
        backgroundModifier: Modifier,
        contentAlignment: Alignment,
        propagateMinConstraints: Boolean,
        includeBackgroundImage: Boolean,
        content: @Composable BoxScope.() -> Unit,
) {
    // Only entries whose property name the selector selects, and whose set contains key,
    // contribute to the merged style.
    val propertySet = map.getMerged { selector.selects(it.key) && key in it.value }
    val assetResolver = LocalSnyggAssetResolver.current
    val context = LocalContext.current

    // This is null when the image is turned off, when the background is not a URI value, or when
    // path resolution fails (getOrNull drops the failure). In any of these cases no image is
    // drawn.
    val resolvedAssetPath = if (includeBackgroundImage) {
        (propertySet.backgroundImage as? SnyggUriValue)
            ?.uri?.let { assetResolver.resolveAbsolutePath(it).getOrNull() }
    } else {
        null
    }
    // Modifier order matters here: margin lies outside shadow and border, and padding comes last,
    // so it shrinks only the content area inside the drawn background.
    Box(
        modifier = modifier
            .snyggMargin(propertySet)
            .snyggShadow(propertySet)
            .snyggBorder(propertySet)
            .snyggBackground(
                propertySet = propertySet,
                propagateMinConstraints = propagateMinConstraints,
            )
            .then(backgroundModifier)
            .snyggPadding(propertySet),
        contentAlignment = contentAlignment,
        propagateMinConstraints = propagateMinConstraints,
    ) {
        // The image is emitted before content, so it draws beneath it. matchParentSize fits it to
        // the box without letting it affect the box's own measured size.
        if (resolvedAssetPath != null) {
            // Hardware bitmaps are not allowed. The scale falls back to Crop when the style gives
            // no SnyggContentScaleValue.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(resolvedAssetPath)
                    .allowHardware(false)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .clip(propertySet.shape()),
                contentScale = when (val value = propertySet.contentScale) {
                    is SnyggContentScaleValue -> value.contentScale
                    else -> ContentScale.Crop
                },
            )
        }
        content()
    }
}
