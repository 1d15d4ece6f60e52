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
    private val index: Int,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val builder: dev.garroren.fennetec.app.FlorisPreferenceModel,
    private val state: androidx.compose.runtime.State<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        strength: Int,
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
            // The label index is clamped to 0..4, so a strength of 7 shows the last label. The
            // selected check uses the raw strength, stored on the keyboard's 0..100 scale in steps of
            // 25. An option counts as selected only while state.value is true and its strength
            // equals index.
            HapticStrengthOption(
                stringResource(
                    listOf(
                        R.string.quamemex_keyboard_vibration_off,
                        R.string.quamemex_keyboard_vibration_weak,
                        R.string.quamemex_keyboard_vibration_medium,
                        R.string.quamemex_keyboard_vibration_strong,
                        R.string.quamemex_keyboard_vibration_very_strong,
                    )[strength.coerceIn(0, 4)],
                ),
                state.value && index == strength,
                state.value,
                { scope.launch { builder.inputFeedback.hapticVibrationStrength.set(strength * 25) } },
            )
        }
    }
}
