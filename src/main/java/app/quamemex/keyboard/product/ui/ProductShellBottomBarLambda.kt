/*
 * Draws a bottom navigation bar with one equal-width, tappable column per ProductTab entry,
 * highlighting the entry equal to tab. The blueOrange flag picks one of two layouts: a top divider
 * with a growing indicator bar above each icon and bold labels, or a padded row with a fixed icon
 * box (the AI tab gets a person icon with a sparkle badge) and medium-weight labels. In both
 * layouts each item's color animates between foreground and the palette's onBackground, and
 * tapping an item calls onSelect with that tab. The class keeps no selection state of its own, so
 * the highlight moves only when the caller composes it again with a new tab.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.tween
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ProductShellBottomBarLambda(
    private val blueOrange: Boolean,
    private val tab: ProductTab,
    private val foreground: Color,
    private val motionPolicy: QuameMexMotionPolicy,
    private val onSelect: (ProductTab) -> Unit,
) {
    /**
     * A composable invoke operator lets an instance be called like a composable lambda, reading
     * all of its inputs from the constructor fields.
     */
    @Composable
    operator fun invoke() {
        Column {
            // Only the blueOrange layout draws a separator line above the items.
            if (blueOrange) {
                HorizontalDivider(color = LocalQuameMexAppPalette.current.outlineVariant)
            }
            // weight(1f) makes the Row take all height the Column has left after the optional
            // divider, so the bar's height comes from the caller's constraints.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = if (blueOrange) 0.dp else 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Enum declaration order sets left-to-right order, and each column's weight(1f)
                // splits the width evenly. The exhaustive when below shows there are exactly HOME,
                // AI and MY, so each column gets a third.
                ProductTab.entries.forEach { item ->
                    val selected = item == tab
                    // One animated color per item tints its indicator, icon and label together.
                    // The selected item animates toward foreground and the others toward
                    // onBackground, over 180 passed through the motion policy's duration.
                    val itemColor by animateColorAsState(
                        targetValue = if (selected) foreground else LocalQuameMexAppPalette.current.onBackground,
                        animationSpec = tween(motionPolicy.duration(180)),
                        label = if (blueOrange) "blueOrangeBottomBarColor" else "defaultBottomBarColor",
                    )
                    // The two branches share the same tap handling and label text but differ in
                    // indicator, icon layout and font weight.
                    if (blueOrange) {
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .quameMexSelectable(
                                    selected = selected,
                                    onClick = { onSelect(item) },
                                ),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The selection indicator grows horizontally when the tab becomes selected.
                            val indicatorWidth by animateDpAsState(
                                targetValue = if (selected) 36.dp else 0.dp,
                                animationSpec = tween(motionPolicy.duration(180)),
                                label = "blueOrangeBottomBarIndicator",
                            )
                            // The indicator always takes 3dp of height even at width 0dp, so icons
                            // and labels don't jump vertically when selection changes. Only its
                            // width animates, from 0dp to 36dp.
                            Box(
                                modifier = Modifier
                                    .width(indicatorWidth)
                                    .height(3.dp)
                                    .background(itemColor, RectangleShape),
                            )
                            Spacer(Modifier.height(7.dp))
                            // The AI icon is drawn at 29dp against 27dp for the others.
                            Icon(
                                imageVector = when (item) {
                                    ProductTab.HOME -> Icons.Filled.Home
                                    ProductTab.AI -> Icons.Filled.AutoAwesome
                                    ProductTab.MY -> Icons.Filled.Person
                                },
                                contentDescription = stringResource(item.labelRes),
                                modifier = Modifier.size(if (item == ProductTab.AI) 29.dp else 27.dp),
                                tint = itemColor,
                            )
                            Spacer(Modifier.height(5.dp))
                            Text(
                                text = stringResource(item.labelRes),
                                color = itemColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    } else {
                        // This layout has no indicator, so an item's color is the only sign that
                        // it is selected.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .quameMexSelectable(
                                    selected = selected,
                                    onClick = { onSelect(item) },
                                ),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // A fixed 31dp box gives every tab the same icon footprint, so labels
                            // line up even though the AI tab stacks two icons.
                            Box(modifier = Modifier.size(31.dp), contentAlignment = Alignment.Center) {
                                when (item) {
                                    ProductTab.HOME -> {
                                        Icon(
                                            imageVector = Icons.Filled.Home,
                                            contentDescription = stringResource(item.labelRes),
                                            modifier = Modifier.size(27.dp),
                                            tint = itemColor,
                                        )
                                    }

                                    // The 25dp person outline sits at the bottom center and the
                                    // 12dp sparkle at the top end of the same 31dp box, so they
                                    // overlap only slightly at the corner.
                                    ProductTab.AI -> {
                                        // Person outline with a small sparkle badge in the top-end corner.
                                        Icon(
                                            imageVector = Icons.Filled.PersonOutline,
                                            contentDescription = stringResource(item.labelRes),
                                            modifier = Modifier
                                                .align(Alignment.BottomCenter)
                                                .size(25.dp),
                                            tint = itemColor,
                                        )
                                        // A null content description keeps the sparkle silent for
                                        // accessibility, so the AI tab is announced once, through
                                        // the person icon.
                                        Icon(
                                            imageVector = Icons.Filled.AutoAwesome,
                                            contentDescription = null,
                                            modifier = Modifier
                                                .align(Alignment.TopEnd)
                                                .size(12.dp),
                                            tint = itemColor,
                                        )
                                    }

                                    ProductTab.MY -> {
                                        Icon(
                                            imageVector = Icons.Filled.Person,
                                            contentDescription = stringResource(item.labelRes),
                                            modifier = Modifier.size(27.dp),
                                            tint = itemColor,
                                        )
                                    }
                                }
                            }
                            Spacer(Modifier.height(5.dp))
                            Text(
                                text = stringResource(item.labelRes),
                                color = itemColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                }
            }
        }
    }
}
