package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.mojikey.keyboard.R

/** Product pages are laid out for a 390 x 844 dp screen; these scale them to the actual one. */
@Composable
fun QuameMexColors.rememberProductWidthScale(): Float =
    (LocalConfiguration.current.screenWidthDp / 390f).coerceIn(0.84f, 1.12f)

@Composable
fun QuameMexColors.rememberProductHeightScale(): Float =
    (LocalConfiguration.current.screenHeightDp / 844f).coerceIn(0.8f, 1.12f)

/** Text colour of headings and rows. */
@Composable
fun QuameMexColors.getInk(): Color = LocalQuameMexAppPalette.current.onBackground

/** Shows the element once [visible] holds; the element keeps its place while hidden. */
fun QuameMexColors.quameMexEntrance(
    modifier: Modifier,
    visible: Boolean,
    delayMillis: Int = 0,
    offset: Dp = 0.dp,
    tag: String? = null,
): Modifier = modifier.graphicsLayer { alpha = if (visible) 1f else 0f }

fun QuameMexColors.quameMexClickable(modifier: Modifier, onClick: () -> Unit): Modifier =
    modifier.quameMexClickable(onClick = onClick)

fun Modifier.quameMexClickable(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

fun Modifier.quameMexSelectable(selected: Boolean, onClick: () -> Unit): Modifier =
    selectable(selected = selected, onClick = onClick)

/** Label and placeholder of the abuse report's free-text field. */
val QuameMexColors.searchFieldLabel: @Composable () -> Unit
    get() = { Text(stringResource(R.string.quamemex_abuse_report_details)) }

val QuameMexColors.searchFieldPlaceholder: @Composable () -> Unit
    get() = { Text(stringResource(R.string.quamemex_abuse_report_details_hint)) }
