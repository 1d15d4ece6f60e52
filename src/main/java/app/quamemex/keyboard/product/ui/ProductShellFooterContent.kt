/*
 * Renders one of two keyboard footer variants, chosen at construction. The private primary
 * constructor stores a variant tag, an untyped payload and a state. Each public secondary
 * constructor fixes the tag and the real types of the payload and state. invoke casts them back
 * and hands them to a top-level composable. The scope argument to invoke is used only by the
 * palette variant, which must run inside a Column because it sizes itself with weight.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.mojikey.keyboard.R

import dev.garroren.fennetec.ime.keyboard.FlorisImeSizing
import dev.garroren.fennetec.ime.keyboard.LocalKeyboardRowBaseHeight
import dev.garroren.fennetec.ime.media.emoji.EmojiData
import dev.garroren.fennetec.ime.media.emoji.EmojiPaletteView

import org.fennetec.lib.snygg.ui.SnyggRow

/**
 * Footer content: the "add from market" row for [classId] 0, the emoji palette with its bottom row otherwise.
 */
class ProductShellFooterContent private constructor(
    private val classId: Int,
    private val source: Any,
    private val state: MutableState<*>,
    private val fontScale: Float,
) {
    /**
     * Tag 0 variant: source holds the click callback, and state holds the flag that turns off the
     * row's click while it is true.
     */
    constructor(
        onCatalog: () -> Unit,
        state: MutableState<Boolean>,
        fontScale: Float,
    ) : this(0, onCatalog, state, fontScale)

    /**
     * Tag 1 variant: source holds the lazily supplied bottom-row state, which goes unchanged to
     * MediaBottomRowContent, and state holds the emoji data that the palette draws.
     */
    constructor(
        state: MutableState<EmojiData>,
        bottomRowState: Lazy<*>,
        fontScale: Float,
    ) : this(1, bottomRowState, state, fontScale)

    /**
     * The casts are unchecked because the fields are typed Any and MutableState<*>. They hold only
     * because each secondary constructor pairs its tag with matching types. Any tag other than 0
     * takes the palette branch, and that branch throws ClassCastException if scope is not a
     * ColumnScope.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: Any) {
        when (classId) {
            0 -> invokeMarketShortcut(
                source as () -> Unit,
                state as MutableState<Boolean>,
                fontScale,
            )
            else -> (scope as ColumnScope).invokeEmojiPalette(
                source as Lazy<*>,
                state as MutableState<EmojiData>,
                fontScale,
            )
        }
    }
}

/**
 * Draws the row and then a divider, both with the same 30 dp horizontal inset so they line up.
 * Icon and text colours come from the palette's primary colour, read from a composition local.
 */
@Composable
private fun invokeMarketShortcut(onCatalog: () -> Unit, marketOpen: MutableState<Boolean>, fontScale: Float) {
    // The row is only clickable while the market is not open.
    val rowModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 30.dp)
        .height(62.dp)
        .then(if (!marketOpen.value) Modifier.quameMexClickable(onClick = onCatalog) else Modifier)
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The transparent 27 dp circle with a 1 dp primary-coloured border frames the plus icon.
        Surface(
            modifier = Modifier.size(27.dp),
            shape = CircleShape,
            color = Color.Transparent,
            border = BorderStroke(1.dp, LocalQuameMexAppPalette.current.primary),
        ) {
            Icon(
                Icons.Filled.Add,
                contentDescription = null,
                tint = LocalQuameMexAppPalette.current.primary,
            )
        }
        Spacer(Modifier.width(14.dp))
        // Font size and line height both scale with fontScale: 1.5 gives 21 sp text on 27 sp
        // lines. Weight 1f gives the text the leftover width, which keeps the arrow at the row's
        // end.
        Text(
            text = stringResource(R.string.quamemex_add_from_market),
            modifier = Modifier.weight(1f),
            color = LocalQuameMexAppPalette.current.primary,
            fontSize = (14 * fontScale).sp,
            fontWeight = FontWeight.Bold,
            lineHeight = (fontScale * 18).sp,
        )
        Icon(
            Icons.Filled.ArrowForward,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = LocalQuameMexAppPalette.current.primary,
        )
    }
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 30.dp),
        color = LocalQuameMexAppPalette.current.outlineVariant,
    )
}

/**
 * The palette takes all height left in the column through weight 1f. The bottom row is fixed at
 * 0.8 of the keyboard row base height, so a 50 dp base gives a 40 dp row.
 */
@Composable
private fun ColumnScope.invokeEmojiPalette(bottomRowState: Lazy<*>, emojiData: MutableState<EmojiData>, fontScale: Float) {
    EmojiPaletteView(emojiData.value, Modifier.weight(1f))
    SnyggRow(
        "media-bottom-row",
        modifier = Modifier
            .fillMaxWidth()
            .height(LocalKeyboardRowBaseHeight.current * 0.8f)
            .padding(horizontal = FlorisImeSizing.contentHorizontalInset),
    ) {
        MediaBottomRowContent(bottomRowState, fontScale)
    }
}
