/*
 * Fakes a streamed reply, only at the SEND guide step. After a 1.5 s generating phase it reveals
 * the canned text one character every 22 ms, so 100 characters take about 2.2 s more, and then it
 * marks the stream complete.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun streamCannedReply(
    cannedReply: String,
    guideStep: MutableState<TrialGuideStep?>,
    trialText: MutableState<String>,
    streamComplete: MutableState<Boolean>,
    generating: MutableState<Boolean>,
) {
    if (guideStep.value != TrialGuideStep.SEND) return
    generating.value = true
    streamComplete.value = false
    trialText.value = ""
    delay(1500)
    generating.value = false
    cannedReply.forEachIndexed { index, _ ->
        delay(22)
        trialText.value = cannedReply.take(index + 1)
    }
    streamComplete.value = true
}
