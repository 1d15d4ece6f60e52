/*
 * Provides small composables for the sign-in screen. Two text slots look up a string by resource
 * id, one through Compose's stringResource and one through the library's stringRes. A round color
 * swatch is drawn as well.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.garroren.jetpref.material.ui.checkeredBackground
import org.fennetec.lib.compose.stringRes

@Composable
internal fun SignInScreenSlot(valueId: Int) {
    Text(text = stringResource(id = valueId))
}

@Composable
internal fun SignInScreenStringResSlot(valueId: Int) {
    Text(text = stringRes(valueId))
}

// Round color preview drawn over a checkered pattern so translucent colors stay visible.
@Composable
internal fun CheckeredColorSwatch(color: Int) {
    // Modifiers apply in order: clipping comes first, so the surface fill, the checkered pattern
    // and the color layer are all circular. The Int is read as ARGB and drawn above the checkers,
    // and the outline border is drawn last.
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surface)
            .checkeredBackground(2.dp)
            .background(Color(color))
            .border(1.dp, MaterialTheme.colorScheme.outline, CircleShape),
    )
}
