package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.mojikey.keyboard.R

import kotlinx.coroutines.launch

class ProductShellLambda107(
    private val flag: Boolean,
    private val selectedOption: Int,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val prefs: dev.garroren.fennetec.app.FlorisPreferenceModel,
    private val vibrationEnabled: androidx.compose.runtime.State<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        option: Int,
    ) {
        Box(
            modifier =
            Modifier.then(
                if (flag) {
                    Modifier.padding(horizontal = 18.dp)
                } else {
                    Modifier
                },
            ),
        ) {
            // The label index is clamped to 0..4, so an option of 7 shows the last label. The
            // selected check uses the raw strength, stored on the keyboard's 0..100 scale in steps of
            // 25. An option counts as selected only while vibrationEnabled.value is true and it
            // equals selectedOption.
            HapticStrengthOption(
                stringResource(
                    listOf(
                        R.string.quamemex_keyboard_vibration_off,
                        R.string.quamemex_keyboard_vibration_weak,
                        R.string.quamemex_keyboard_vibration_medium,
                        R.string.quamemex_keyboard_vibration_strong,
                        R.string.quamemex_keyboard_vibration_very_strong,
                    )[option.coerceIn(0, 4)],
                ),
                vibrationEnabled.value && selectedOption == option,
                vibrationEnabled.value,
                { scope.launch { prefs.inputFeedback.hapticVibrationStrength.set(option * 25) } },
            )
        }
    }
}
