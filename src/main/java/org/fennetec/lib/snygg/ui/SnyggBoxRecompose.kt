/*
 * Renders one selectable card inside a lazy list item, showing the given text on a surface
 * coloured from the app palette. The outlined flag picks between two looks, and clicks are passed
 * to the caller's onClick.
 */
package org.fennetec.lib.snygg.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone
import app.quamemex.keyboard.product.ui.LocalQuameMexAppPalette
import app.quamemex.keyboard.product.ui.quameMexClickable
import app.quamemex.keyboard.product.ui.quameMexFrostedGreenTexture

/**
 * When outlined is true, the card is a rectangle with a 1dp onBackground border and no texture.
 * Otherwise it has a 19dp rounded shape, the frosted green texture and no border. The clip and the
 * shape match in both cases, and the clip is applied before the texture, so the texture stays
 * inside the corners.
 */
@Composable
internal fun LazyItemScope.ReplyPersonalityCard(
        hidden: Boolean,
        outlined: Boolean,
        onClick: () -> Unit,
        personality: ReplyPersonality,
        text: String,
        tone: RewriteTone,
) {
    // A hidden card emits nothing, so the item takes no space in the list.
    if (!hidden) {
        // Full width and a fixed 138dp height regardless of the text length. Clicks go through
        // quameMexClickable.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(138.dp)
                .clip(if (outlined) RectangleShape else RoundedCornerShape(19.dp))
                .then(if (outlined) Modifier else Modifier.quameMexFrostedGreenTexture())
                .quameMexClickable(onClick = onClick),
            shape = if (!outlined) RoundedCornerShape(19.dp) else RectangleShape,
            color = LocalQuameMexAppPalette.current.featureSurface,
            contentColor = Color.White,
            border = if (outlined) BorderStroke(1.dp, LocalQuameMexAppPalette.current.onBackground) else null,
        ) {
            // The text takes White from the Surface's contentColor unless something overrides it.
            Text(text = text)
        }
    }
}
