/*
 * Shows the three keyboard skin choices as cards in a width-aware grid, one or two per row. Each
 * card is compared against two values: the caller's MutableState, which holds the previewed skin,
 * and the skin parameter, which marks the current one. Previewing writes only the MutableState, so
 * nothing is stored. Selecting launches a coroutine on the caller's scope that hands the skin to
 * the preference model's save method.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.mojikey.keyboard.R

import dev.garroren.fennetec.app.FlorisPreferenceModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun BoxWithConstraintsScope.KeyboardSkinOptionGrid(
        skin: KeyboardAiControlSkin,
        state: MutableState<KeyboardAiControlSkin>,
        scope: CoroutineScope,
        builder: FlorisPreferenceModel,
) {
    // Two cards per row on wide layouts, one otherwise
    val columns = if (maxWidth >= 600.dp) 2 else 1
    // maxItemsInEachRow caps each row, so at 720dp the three cards wrap as two then one, and below
    // 600dp they stack singly.
    FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            maxItemsInEachRow = columns,
    ) {
        listOf(
                KeyboardSkinOption(
                        KeyboardAiControlSkin.BLUE_ORANGE,
                        R.string.quamemex_keyboard_skin_blue_orange,
                        R.string.quamemex_keyboard_skin_blue_orange_body,
                        "#FF4E1A / #DCEAFF / #1C64E8",
                ),
                KeyboardSkinOption(
                        KeyboardAiControlSkin.NEUTRAL,
                        R.string.quamemex_keyboard_skin_neutral,
                        R.string.quamemex_keyboard_skin_neutral_body,
                        "#FF4F17 / #5B9464 / #29204F",
                ),
                KeyboardSkinOption(
                        KeyboardAiControlSkin.INK_LIME,
                        R.string.quamemex_keyboard_skin_ink_lime,
                        R.string.quamemex_keyboard_skin_ink_lime_body,
                        "#CBFF00 / #151515",
                ),
        ).forEach { option ->
            val selected = state.value == option.skin
            // selected and current can differ: a preview moves selected to another card while
            // current stays on the skin passed in.
            val current = skin == option.skin
            KeyboardSkinOptionCard(
                    option = option,
                    selected = selected,
                    current = current,
                    modifier = Modifier.weight(1f),
                    onPreview = remember(state, option) {
                        {
                            state.value = option.skin
                        }
                    },
                    onSelect = remember<() -> Unit>(option, scope, builder) {
                        {
                            // Selecting does not write state.value itself, so the save is the only
                            // effect of this callback.
                            scope.launch {
                                builder.saveKeyboardAiControlSkinSelection(option.skin)
                            }
                        }
                    },
            )
        }
    }
}
