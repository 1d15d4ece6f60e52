package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState

/**
 * HomePage 内的两个 LaunchedEffect 体:
 *   0: 标记入场开始 entranceStarted = true
 *   else: 按存储值设置 AI 控件皮肤 KeyboardAiControlStyle.skin = ...
 */
internal class HomePageEffect(
    private val entranceStarted: MutableState<Any?>,
    private val kind: Int,
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                entranceStarted.value = true
            }

            else -> {
                // Here the state must hold a String or null; any other value makes the cast throw
                // ClassCastException.
                KeyboardAiControlStyle.skin =
                    keyboardAiControlSkinFromStorage(entranceStarted.value as String?)
            }
        }
    }
}
